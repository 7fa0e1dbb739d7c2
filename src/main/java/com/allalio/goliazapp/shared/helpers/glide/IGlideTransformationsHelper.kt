/*
 * Contract for supplying the blur chain used by GlideHelper's blur methods.
 */
package com.allalio.goliazapp.shared.helpers.glide

import android.graphics.Bitmap

import com.bumptech.glide.load.MultiTransformation

interface IGlideTransformationsHelper {
    fun getBlurTransformation(): MultiTransformation<Bitmap>
}
