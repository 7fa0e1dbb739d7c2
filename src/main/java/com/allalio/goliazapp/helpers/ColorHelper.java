/*
 * Turns a theme attribute into a colour int by reading the resource id it points to.
 */
package com.allalio.goliazapp.helpers;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.core.content.ContextCompat;

public class ColorHelper {

    public static int getColorFromAttr(Context context, int attrId) {
        TypedArray ta = context.obtainStyledAttributes(new int[]{attrId});
        // Black is used when the attribute has no resource id.
        int colorId = ta.getResourceId(0, android.R.color.black);
        ta.recycle();
        return ContextCompat.getColor(context, colorId);
    }
}
