/*
 * Builds the blur chain that GlideHelper's blur methods apply, exposed through the companion so
 * callers need no instance.
 */
package com.allalio.goliazapp.shared.helpers.glide

import android.graphics.Bitmap

import com.bumptech.glide.load.MultiTransformation

import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation
import jp.wasabeef.glide.transformations.gpu.ContrastFilterTransformation

class GlideTransformationsHelper {
    companion object : IGlideTransformationsHelper {
        override fun getBlurTransformation(): MultiTransformation<Bitmap> {
            // Applied in order: sampling 2 first shrinks the bitmap, e.g. 800x600 to 400x300, then
            // it is blurred, its contrast is reduced and it is darkened.
            return MultiTransformation(
                BlurTransformation(GlideConfig.BLUR_RADIUS, GlideConfig.BLUR_SAMPLING),
                ContrastFilterTransformation(GlideConfig.BLUR_CONTRAST.toFloat()),
                BrightnessFilterTransformation(GlideConfig.BLUR_BRIGHTNESS.toFloat())
            )
        }
    }
}
