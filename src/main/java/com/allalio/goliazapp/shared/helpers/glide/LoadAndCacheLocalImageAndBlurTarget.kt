/*
 * Glide target for loadAndCacheLocalImageAndBlur: it shows the loaded bitmap in iV, saves it
 * through CustomImageCache under activityName, filename and id, then passes the same bitmap to
 * GlideHelper.loadWithBlur.
 */
package com.allalio.goliazapp.shared.helpers.glide

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.allalio.goliazapp.cache.CustomImageCache

class LoadAndCacheLocalImageAndBlurTarget(
    private val iV: ImageView?,
    private val helper: GlideHelper,
    private val activityName: String,
    private val filename: String,
    private val id: Int,
    private val blurIv: ImageView?
) : CustomTarget<Bitmap>() {
    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        iV?.setImageBitmap(resource)
        CustomImageCache.saveImageToCache(helper.context, resource, activityName, filename, id)
        // Runs after saving; a null blurIv makes this call do nothing.
        helper.loadWithBlur(blurIv, resource)
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}
