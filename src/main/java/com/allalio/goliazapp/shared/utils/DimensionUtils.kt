/*
 * Reads screen and bar sizes in pixels and converts dp to pixels. Screen sizes come from the given
 * context's display metrics, while the dp conversion uses the system's metrics and so needs no
 * context.
 */
package com.allalio.goliazapp.shared.utils

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

class DimensionUtils {
    companion object {
        @JvmStatic
        fun screenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

        @JvmStatic
        fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

        /**
         * Scales by the system density, e.g. 16dp at density 2.0 gives 32f; the result is not
         * rounded.
         */
        @JvmStatic
        fun convertDpToPixel(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

        /**
         * The theme's action bar height, or 0 when the theme sets none.
         */
        @JvmStatic
        fun actionBarHeight(context: Context): Int {
            val value = TypedValue()
            if (!context.theme.resolveAttribute(android.R.attr.actionBarSize, value, true)) return 0
            // Converts the resolved dimension data to whole pixels for this context's display.
            return TypedValue.complexToDimensionPixelSize(value.data, context.resources.displayMetrics)
        }

        @JvmStatic
        fun statusBarHeight(context: Context): Int {
            val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            // The framework dimension is looked up by name; an id of 0 means it was not found.
            return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
        }

        @JvmStatic
        fun getStatusBarHeight(context: Context): Int = statusBarHeight(context)
    }
}
