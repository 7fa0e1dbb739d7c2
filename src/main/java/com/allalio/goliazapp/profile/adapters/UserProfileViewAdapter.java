/*
 * Fills an existing profile header view for one User: bio text, city, profile photo and a blurred
 * copy of the photo as background. The constructor looks up the views and calls update, which
 * stores the context and user and then refreshes the photo and texts. updateProfilePicture takes
 * one of three paths. With caching on, it uses bitmaps cached on disk. Without caching, it loads
 * from the server through Glide. With no photo, it shows a bundled default image.
 */
package com.allalio.goliazapp.profile.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.cache.CustomImageCache;
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper;
import com.allalio.goliazapp.users.User;

public class UserProfileViewAdapter {

    private TextView mQuoteTv;
    private TextView mLocationTv;
    private ImageView mPhotoIv;
    private ImageView mBackgroundIv;

    private Context mContext;

    private User mUser;
    private Boolean cacheUser;
    protected IOnClickListener mListener;

    public UserProfileViewAdapter(Context context, View view, User user, Boolean cacheUser) {
        // With no view, nothing is stored and update never runs, so every view field stays null.
        if (view == null) return;

        mUser = user;
        this.cacheUser = cacheUser;

        mPhotoIv = (ImageView) view.findViewById(R.id.image_user_photo);
        mQuoteTv = (TextView) view.findViewById(R.id.text_quote);
        mLocationTv = (TextView) view.findViewById(R.id.text_location);
        mBackgroundIv = (ImageView) view.findViewById(R.id.image_user_background);

        update(context, mUser);
    }

    public void removeListener() {
        mListener = null;
    }

    /**
     * Click handling is attached only for a non-null listener; the lambda reads mListener at click
     * time.
     */
    public void setListener(IOnClickListener listener) {

        mListener = listener;

        if (mListener != null) {
            mPhotoIv.setOnClickListener(view -> mListener.onImageClick());
        }
    }

    public void update(Context context, User user) {
        // The context is stored before the null-user check, so a later updateProfilePicture call
        // can still work after update(context, null).
        mContext = context;
        if (user == null) return;
        mUser = user;

        updateProfilePicture(mUser);

        // The quote and location views may be absent from the layout, hence the null checks.
        if (mQuoteTv != null) mQuoteTv.setText(mUser.bio);
        if (mLocationTv != null) {
            mLocationTv.setText(mUser.city);
            int inputType = mLocationTv.getInputType();
        }
    }

    public void updateProfilePicture(User user) {
        // Does nothing until update has stored a context.
        if (mContext == null) return;
        mUser = user;

        // The narrowing cast keeps only the low 32 bits: an id of 4294967297 becomes 1. This int
        // keys the disk cache.
        int userId = (int) user.id;
        GlideHelper glideHelper = new GlideHelper(mContext);

        if (mUser.photo != null && !mUser.photo.trim().isEmpty()) {

            String profilePictureUrl = SPM.getCompleteServerImageUrl(mContext,
                    mUser.photo.trim(), "profile_480p", null);

            // cacheUser is unboxed here, so it must be non-null.
            if (cacheUser) {

                // Sharp images are cached under "profile" and blurred ones under "profile/blur",
                // each keyed by photo path and user id.
                String profileImagePath = "profile";
                String blurImagePath = profileImagePath + "/blur";

                Bitmap bitmap = CustomImageCache.Companion
                        .hasImage(mContext, mUser.photo, profileImagePath, userId);
                Bitmap blurredBitmap = CustomImageCache.Companion
                        .hasImage(mContext, mUser.photo, blurImagePath, userId);


                // Both bitmaps must be cached. If either is missing, the "profile" cache directory
                // is cleared and the helper loads the image again, filling both views and both
                // cache paths.
                if (bitmap == null || blurredBitmap == null) {
                    CustomImageCache.Companion.clearImageTopCacheDir(mContext, profileImagePath);

                    mPhotoIv.setImageBitmap(null);
                    glideHelper.loadAndCacheLocalImageAndBlur(mPhotoIv, mBackgroundIv,
                            profilePictureUrl, profileImagePath, blurImagePath,
                            mUser.photo, userId);
                } else {
                    // Both views are cleared before the cached bitmaps are set.
                    mPhotoIv.setImageBitmap(null);
                    mBackgroundIv.setImageBitmap(null);
                    mPhotoIv.setImageBitmap(bitmap);
                    mBackgroundIv.setImageBitmap(blurredBitmap);
                }
            } else {
                // Without caching, the same 480p URL is loaded twice: once plainly for the photo
                // and once blurred for the background.
                glideHelper.loadUrlInto(profilePictureUrl, mPhotoIv);
                glideHelper.loadUrlWithBlurInto(profilePictureUrl, mBackgroundIv);
            }
        } else {
            glideHelper.loadResourceIdInto(R.drawable.default_profile_picture, mPhotoIv);
            glideHelper.loadResourceIdWithBlurInto(R.drawable.default_profile_picture, mBackgroundIv);
        }
    }

    public interface IOnClickListener {
        void onImageClick();
    }
}
