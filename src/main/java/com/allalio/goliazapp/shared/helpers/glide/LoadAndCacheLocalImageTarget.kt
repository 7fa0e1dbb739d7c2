/*
 * Glide target for loadAndCacheLocalImage that puts the decoded bitmap into the given ImageView
 * and writes it to CustomImageCache using the helper's context at delivery time.
 */
package com.allalio.goliazapp.shared.helpers.glide

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.allalio.goliazapp.cache.CustomImageCache

class LoadAndCacheLocalImageTarget(
    private val iV: ImageView,
    private val helper: GlideHelper,
    private val activityName: String,
    private val filename: String,
    private val id: Int
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        iV.setImageBitmap(resource)
        CustomImageCache.saveImageToCache(helper.context, resource, activityName, filename, id)
    }

    /**
     * Empty, so clearing the request leaves the view's current bitmap as it is.
     */
    override fun onLoadCleared(placeholder: Drawable?) {}
}
