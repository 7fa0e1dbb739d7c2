/*
 * Loads images into ImageViews through the Glide 3 API, using one of a few fixed styles: a blur,
 * contrast, brightness and center-crop chain, a center-cropped circle, or the image as decoded.
 * Every call goes through the single context held by the instance. The caching loaders decode to a
 * Bitmap, show it in the view, then give it to CustomImageCache. loadAndCacheLocalImageAndBlur
 * passes the value that save returns on to loadAndCacheBlur, so the blurred copy is built from the
 * cached image rather than from the URL.
 */
package com.allalio.goliazapp.helpers

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.allalio.goliazapp.R
import com.allalio.goliazapp.cache.CustomImageCache
import com.allalio.goliazapp.shared.views.DynamicImageView
import java.io.File
import jp.wasabeef.glide.transformations.BlurTransformation
import jp.wasabeef.glide.transformations.CropCircleTransformation
import jp.wasabeef.glide.transformations.gpu.BrightnessFilterTransformation
import jp.wasabeef.glide.transformations.gpu.ContrastFilterTransformation

class GlideHelper
{
    // Nullable and mutable. Only loadUrlIntoCircle checks it for a finishing or destroyed
    // Activity; every other method passes it to Glide.with unchecked.
    var context : Context?

    constructor(context : Context?)
    {
        this.context = context
    }

    fun loadUrlWithBlurInto(photoUrl :String, view : ImageView)
    {
        // RESULT stores the transformed output on disk, so a later call with the same URL and the
        // same chain reuses the blurred bitmap. The filters run in the listed order (blur with
        // radius 15 and sampling 2, then contrast 0.3, then brightness -0.3), and CenterCrop runs
        // last on the filtered bitmap.
        Glide
                .with(context)
                .load(photoUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .bitmapTransform( BlurTransformation( context, 15, 2),
                                    ContrastFilterTransformation( context, 0.3f),
                                    BrightnessFilterTransformation( context, -0.3f),
                                    CenterCrop(context))
                .into(view)
    }

    fun loadResourceIdWithBlurInto(resourceId :Int?, view : ImageView)
    {
        // Same chain and disk strategy as loadUrlWithBlurInto, but the source is a drawable
        // resource id.
        Glide.with(context)
                .load(resourceId)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .bitmapTransform( BlurTransformation( context, 15, 2),
                                    ContrastFilterTransformation( context, 0.3f),
                                    BrightnessFilterTransformation( context, -0.3f),
                                    CenterCrop(context))
                .into(view)
    }
    fun loadFileWithBlurInto(photo :File, view : ImageView)
    {
        // NONE together with skipMemoryCache makes every call decode the file again. A file
        // rewritten at the same path therefore shows its new contents instead of a cached result.
        Glide.with(context)
                .load(photo)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .bitmapTransform( BlurTransformation( context, 15, 2),
                                    ContrastFilterTransformation( context, 0.3f),
                                    BrightnessFilterTransformation( context, -0.3f),
                                    CenterCrop(context))
                .into(view)
    }

    fun loadUrlInto(photoUrl :String?, view : ImageView)
    {
        // SOURCE keeps the original download on disk. dontTransform stops Glide from applying a
        // crop or fit derived from the view's scaleType, and dontAnimate swaps the image in
        // without a fade.
        Glide
                .with(context)
                .load(photoUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .dontTransform()
                .into(view)
    }

    fun loadResourceIdInto(resourceId :Int?, view : ImageView)
    {
        Glide.with(context)
                .load(resourceId)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .dontTransform()
                .into(view)
    }

    fun loadUrlIntoCircle(photoUrl : String, view : ImageView)
    {
        // Returns silently, so the view keeps whatever it showed before.
        if( !isValidContextForGlide())
            return

        // CenterCrop runs before CropCircleTransformation, so the circle is cut from a
        // square-filled image of the view's size.
        Glide
            .with( context )
            .load(photoUrl)
            .diskCacheStrategy(DiskCacheStrategy.RESULT)
            .bitmapTransform(CenterCrop(context), CropCircleTransformation(context))
            .into( view )
    }
    fun loadDefaultProfilePhoto(view : ImageView)
    {
        // Uses the same circle styling as loadUrlIntoCircle, so default and real profile photos
        // look alike, but skips the Activity check.
        Glide
                .with( context )
                .load(R.drawable.default_profile_picture)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .bitmapTransform(CenterCrop(context), CropCircleTransformation(context))
                .into( view )
    }

    fun loadFileInto(photo :File, view : ImageView)
    {
        Glide
                .with( context )
                .load(photo)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into( view )
    }

    // When hasPhoto is false, photoUrl is ignored.
    fun loadProfilePhotoInto(view :ImageView, hasPhoto : Boolean, photoUrl : String)
    {
        if(hasPhoto)
            loadUrlIntoCircle( photoUrl, view)
        else
            loadDefaultProfilePhoto(view)
    }

    fun clearView(view :ImageView?)
    {
        // Cancels any pending Glide request bound to this view, so a late result does not
        // overwrite it.
        Glide.clear(view)
    }

    // Glide must not start a load for an Activity that is finishing or already destroyed
    private fun isValidContextForGlide(): Boolean
    {
        // Any context that is not an Activity, including null, counts as valid.
        if (context is Activity)
        {
            val activity = context as Activity
            val destroyed = activity.isDestroyed || activity.isFinishing
            if(destroyed)
                return false
        }

        return true
    }

    fun loadAndCacheLocalImageWithPreSize(iV :DynamicImageView, width :Int, height :Int, photoUrl :String, activityName :String,
                                    filename :String, id :Int)
    {
        // override decodes to the given bounds; for example, 300 and 200 request a bitmap fitted
        // to 300×200 whatever size the view has. The SimpleTarget receives the bitmap instead of
        // the view, so Glide does not size or set the image itself.
        Glide.with(context)
                .load( photoUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .override(width, height)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?)
                    {
                        // A null resource leaves both the view and the cache untouched.
                        if(resource != null)
                        {
                            iV.setImageBitmap( resource )
                            // The bitmap is saved only after it has been shown, keyed by
                            // activityName, filename and id.
                            CustomImageCache.saveImageToCache(context, resource, activityName, filename, id)
                        }
                    }
                } )
    }
    // Same as loadAndCacheLocalImageWithPreSize but without override, so the bitmap is not sized
    // to given bounds.
    fun loadAndCacheLocalImage(iV :ImageView, photoUrl :String, activityName :String,
                               filename :String, id :Int)
    {
        Glide.with(context)
                .load( photoUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        if(resource != null)
                        {
                            iV.setImageBitmap( resource)
                            CustomImageCache.saveImageToCache(context, resource, activityName, filename, id)
                        }
                    }
                } )
    }
    fun loadAndCacheLocalImageAndBlur(iV :ImageView, blurIv :ImageView, photoUrl :String, activityName :String, blurActivityName :String,
                                      filename : String, id :Int)
    {
        // dontTransform keeps the cached bitmap in its decoded form, so the blur step below works
        // from an uncropped source.
        Glide.with(context)
                .load( photoUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .dontAnimate()
                .dontTransform()
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        if(resource != null)
                        {
                            iV.setImageBitmap( resource)
                            val path = CustomImageCache.saveImageToCache(context, resource, activityName, filename, id)
                            // The blurred copy reuses filename and id but is saved under
                            // blurActivityName, so the two cache entries differ only in that name.
                            loadAndCacheBlur(blurIv, path, blurActivityName, filename, id)
                        }
                    }
                } )
    }
    fun loadAndCacheBlur(blurIv :ImageView, path :String, activityName :String, filename :String, id :Int)
    {
        // asBitmap requires transform instead of bitmapTransform. The chain matches the other blur
        // loaders, and no disk strategy is set, so Glide's default applies.
        Glide.with(context)
                .load( path)
                .asBitmap()
                .transform (BlurTransformation( context, 15, 2),
                            ContrastFilterTransformation( context, 0.3f),
                            BrightnessFilterTransformation( context, -0.3f),
                            CenterCrop(context))
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                        if(resource != null)
                        {
                            blurIv.setImageBitmap(resource)
                            // Caches the blurred bitmap under the activityName this method was
                            // given.
                            CustomImageCache.saveImageToCache(context, resource, activityName, filename, id)
                        }
                    }
                })
    }
}
