/*
 * Wraps Glide requests for ImageViews, blur effects and a file cache kept by CustomImageCache.
 * Every Glide request starts from the held context's application context, so a null context or
 * application context turns the call into a no-op and requests follow the application's lifetime
 * rather than one screen's. Cache-backed loads first ask CustomImageCache for a saved bitmap; on a
 * miss they download a Bitmap into one of the LoadAndCacheLocalImage targets, which show it and
 * save it back. Blur variants apply GlideTransformationsHelper's chain, and the blur target starts
 * a second request through loadWithBlur.
 */
package com.allalio.goliazapp.shared.helpers.glide

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.allalio.goliazapp.R
import com.allalio.goliazapp.cache.CustomImageCache
import com.allalio.goliazapp.shared.views.DynamicImageView

import java.io.File

/**
 * context is mutable and is read on every call and again when a target delivers, so replacing it
 * or setting it to null changes later loads and the context handed to CustomImageCache.
 */
class GlideHelper(
    var context: Context?
) : IGlideHelper {

    /**
     * Cancels any pending request for the view and releases what Glide holds for it; a null view
     * is ignored.
     */
    override fun clearView(view: ImageView?) {
        view?.let {
            context?.applicationContext?.let { app ->
                Glide.with(app).clear(it)
            }
        }
    }

    /**
     * Downloads without showing anything: the bitmap goes only to CustomImageCache, while RESOURCE
     * also keeps the decoded result in Glide's own disk cache.
     */
    override fun downloadAndCacheImage(url: String, filename: String, cacheName: String, id: Int) {
        context?.applicationContext?.let { app ->
            Glide.with(app)
                .asBitmap()
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(
                    object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // Passes the raw context field, not the application context used to
                            // start the request.
                            CustomImageCache.saveImageToCache(
                                context,
                                resource,
                                cacheName,
                                filename,
                                id
                            )
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {}
                    }
                )
        }
    }

    /**
     * A cache hit is set synchronously on the calling thread; a miss falls through to
     * loadAndCacheLocalImage, whose target saves the result so the next call with the same names
     * hits.
     */
    override fun downloadOrLoadFromCache(
        url: String,
        fileName: String,
        cacheName: String,
        id: Int,
        imageView: ImageView
    ) {
        // Null when context or its application context is null, in which case the fallback load
        // also returns without doing anything.
        val cache = context?.applicationContext?.let { app ->
            CustomImageCache.hasImage(app, fileName, cacheName, id)
        }
        if (cache != null) {
            imageView.setImageBitmap(cache)
        } else {
            // cacheName goes into the activityName position, so it becomes the cache name used
            // when saving.
            loadAndCacheLocalImage(imageView, url, cacheName, fileName, id)
        }
    }

    /**
     * Only a destroyed or finishing Activity fails; a null context or a non-Activity context such
     * as an Application passes.
     */
    override fun isValidContextForGlide(): Boolean {
        val activity = context
        if (activity is Activity) {
            if (activity.isDestroyed || activity.isFinishing) {
                return false
            }
        }
        return true
    }

    /**
     * DATA keeps the original downloaded bytes in Glide's disk cache, while the decoded bitmap
     * reaches CustomImageCache through the target.
     */
    override fun loadAndCacheLocalImage(
        iV: ImageView,
        photoUrl: String,
        activityName: String,
        filename: String,
        id: Int
    ) {
        context?.applicationContext?.let { app ->
            Glide.with(app)
                .asBitmap()
                .load(photoUrl)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(
                    LoadAndCacheLocalImageTarget(
                        iV,
                        this,
                        activityName,
                        filename,
                        id
                    )
                )
        }
    }

    /**
     * Uses RESOURCE, so Glide's disk cache keeps the decoded bitmap rather than the source bytes.
     */
    override fun loadAndCacheLocalImageAndBlur(
        iV: ImageView,
        blurIv: ImageView?,
        photoUrl: String,
        activityName: String,
        blurActivityName: String,
        filename: String,
        id: Int
    ) {
        context?.applicationContext?.let { app ->
            Glide.with(app)
                .asBitmap()
                .load(photoUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(
                    LoadAndCacheLocalImageAndBlurTarget(
                        iV,
                        this,
                        activityName,
                        filename,
                        id,
                        blurIv
                    )
                )
        }
    }

    /**
     * override makes Glide decode to fit width by height; without it the no-arg CustomTarget would
     * ask for the original size, so a 3000x2000 photo would arrive at full size.
     */
    override fun loadAndCacheLocalImageWithPreSize(
        iV: DynamicImageView,
        width: Int,
        height: Int,
        photoUrl: String?,
        activityName: String,
        filename: String?,
        id: Int
    ) {
        // Both photoUrl and filename must be non-null, otherwise nothing is loaded.
        if (photoUrl != null && filename != null) {
            context?.applicationContext?.let { app ->
                Glide.with(app)
                    .asBitmap()
                    .load(photoUrl)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .override(width, height)
                    .into(
                        LoadAndCacheLocalImageWithPreSizeTarget(
                            iV,
                            this,
                            activityName,
                            filename,
                            id
                        )
                    )
            }
        }
    }

    /**
     * Same crop options as loadUrlIntoCircle, so both profile paths render alike.
     */
    override fun loadDefaultProfilePhoto(view: ImageView) {
        val requestOption = RequestOptions()
            .centerCrop()
            .circleCrop()

        context?.applicationContext?.let { app ->
            Glide.with(app)
                .load(R.drawable.default_profile_picture)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(requestOption)
                .into(
                    view
                )
        }
    }

    /**
     * Caches nothing on disk or in memory, so a file rewritten at the same path is read again on
     * each call.
     */
    override fun loadFileInto(photo: File, view: ImageView) {
        context?.applicationContext?.let { app ->
            Glide.with(app)
                .load(photo)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(view)
        }
    }

    /**
     * Same no-cache settings as loadFileInto, with the blur chain added.
     */
    override fun loadFileWithBlurInto(photo: File, view: ImageView) {
        // The blur goes in the applied options, after centerCrop, whose transform it replaces.
        val multiTransformation = GlideTransformationsHelper.getBlurTransformation()
        val optionsRequestParam = RequestOptions()
            .centerCrop()
            .transform(multiTransformation)

        context?.applicationContext?.let { app ->
            Glide.with(app)
                .load(photo)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .apply(optionsRequestParam)
                .into(
                    view
                )
        }
    }

    /**
     * hasPhoto alone picks the branch; photoUrl is not read when it is false.
     */
    override fun loadProfilePhotoInto(view: ImageView, hasPhoto: Boolean, photoUrl: String) {
        if (hasPhoto) {
            loadUrlIntoCircle(photoUrl, view)
        } else {
            loadDefaultProfilePhoto(view)
        }
    }

    /**
     * dontTransform drops every transformation, including the one Glide would derive from the
     * ImageView's scale type, and dontAnimate skips any transition.
     */
    override fun loadResourceIdInto(resourceId: Int?, view: ImageView) {
        context?.applicationContext?.let { app ->
            Glide.with(app)
                .load(resourceId)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate()
                .dontTransform()
                .into(view)
        }
    }

    override fun loadResourceIdWithBlurInto(resourceId: Int?, view: ImageView) {
        val multiTransformation = GlideTransformationsHelper.getBlurTransformation()
        val optionsRequestParam = RequestOptions()
            .centerCrop()
            .transform(multiTransformation)
        context?.applicationContext?.let { app ->
            Glide.with(app)
                .load(resourceId)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(optionsRequestParam)
                .into(
                    view
                )
        }
    }

    /**
     * Same options as loadResourceIdInto with a URL model; DATA caches the downloaded bytes, not
     * the displayed bitmap.
     */
    override fun loadUrlInto(photoUrl: String, view: ImageView) {
        context?.applicationContext?.let { app ->
            Glide.with(app)
                .load(photoUrl)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate()
                .dontTransform()
                .into(view)
        }
    }

    override fun loadUrlIntoCircle(photoUrl: String, view: ImageView) {
        // Checked on the calling thread before posting, against the context held at that moment.
        if (!isValidContextForGlide()) return

        val requestOption = RequestOptions()
            .centerCrop()
            .circleCrop()

        // Start the request on the main thread
        Handler(Looper.getMainLooper()).post {
            // Glide's into must run on the main thread; context is read again when the posted
            // block runs, so clearing it in between cancels the load.
            context?.applicationContext?.let {
                Glide.with(it)
                    .load(photoUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .apply(requestOption)
                    .into(view)
            }
        }
    }

    override fun loadUrlWithBlurInto(photoUrl: String, view: ImageView) {
        val multiTransformation = GlideTransformationsHelper.getBlurTransformation()
        val optionsRequestParam = RequestOptions()
            .centerCrop()
            .transform(multiTransformation)

        context?.applicationContext?.let { app ->
            Glide.with(app)
                .asBitmap()
                .load(photoUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .apply(optionsRequestParam)
                .into(view)
        }
    }

    /**
     * Uses the given bitmap as the model, so the blur runs on the image already in memory instead
     * of a fresh download; unlike the other blur methods there is no centerCrop.
     */
    override fun loadWithBlur(blurIv: ImageView?, bitmap: Bitmap) {
        val multiTransformation = GlideTransformationsHelper.getBlurTransformation()
        val optionsRequestParam = RequestOptions()
            .transform(multiTransformation)

        context?.applicationContext?.let { app ->
            if (blurIv != null) {
                Glide.with(app)
                    .asBitmap()
                    .load(bitmap)
                    .apply(optionsRequestParam)
                    .into(blurIv)
            }
        }
    }
}
