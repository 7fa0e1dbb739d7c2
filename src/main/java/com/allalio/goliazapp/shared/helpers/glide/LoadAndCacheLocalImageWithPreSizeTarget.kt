/*
 * Glide target for loadAndCacheLocalImageWithPreSize; it receives a bitmap already decoded to fit
 * the width and height set by override, shows it in the DynamicImageView and saves it to
 * CustomImageCache.
 */
package com.allalio.goliazapp.shared.helpers.glide

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.allalio.goliazapp.cache.CustomImageCache
import com.allalio.goliazapp.shared.views.DynamicImageView

class LoadAndCacheLocalImageWithPreSizeTarget(
    private val iV: DynamicImageView,
    private val helper: GlideHelper,
    private val activityName: String,
    private val filename: String,
    private val id: Int
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        iV.setImageBitmap(resource)
        // helper.context is read when the bitmap arrives, not when the request started.
        CustomImageCache.saveImageToCache(helper.context, resource, activityName, filename, id)
    }
    override fun onLoadCleared(placeholder: Drawable?) {}
}
