/*
 * Declares every image-loading operation that GlideHelper implements, so callers can depend on
 * this type rather than on GlideHelper itself.
 */
package com.allalio.goliazapp.shared.helpers.glide

import android.graphics.Bitmap
import android.widget.ImageView

import com.allalio.goliazapp.shared.views.DynamicImageView

import java.io.File

interface IGlideHelper {
    fun clearView(view: ImageView?)
    fun downloadAndCacheImage(url: String, filename: String, cacheName: String, id: Int)
    fun downloadOrLoadFromCache(url: String, fileName: String, cacheName: String, id: Int, imageView: ImageView)
    /**
     * In GlideHelper this is false only when the held context is a destroyed or finishing
     * Activity.
     */
    fun isValidContextForGlide(): Boolean
    fun loadAndCacheLocalImage(iV: ImageView, photoUrl: String, activityName: String, filename: String, id: Int)
    fun loadAndCacheLocalImageAndBlur(iV: ImageView, blurIv: ImageView?, photoUrl: String, activityName: String, blurActivityName: String, filename: String, id: Int)
    /**
     * The nullable photoUrl and filename let callers pass missing values; GlideHelper then skips
     * the load.
     */
    fun loadAndCacheLocalImageWithPreSize(iV: DynamicImageView, width: Int, height: Int, photoUrl: String?, activityName: String, filename: String?, id: Int)
    fun loadDefaultProfilePhoto(view: ImageView)
    fun loadFileInto(photo: File, view: ImageView)
    fun loadFileWithBlurInto(photo: File, view: ImageView)
    fun loadProfilePhotoInto(view: ImageView, hasPhoto: Boolean, photoUrl: String)
    fun loadResourceIdInto(resourceId: Int?, view: ImageView)
    fun loadResourceIdWithBlurInto(resourceId: Int?, view: ImageView)
    fun loadUrlInto(photoUrl: String, view: ImageView)
    fun loadUrlIntoCircle(photoUrl: String, view: ImageView)
    fun loadUrlWithBlurInto(photoUrl: String, view: ImageView)
    /**
     * Blurs a bitmap already in memory; a null blurIv means nothing is loaded.
     */
    fun loadWithBlur(blurIv: ImageView?, bitmap: Bitmap)
}
