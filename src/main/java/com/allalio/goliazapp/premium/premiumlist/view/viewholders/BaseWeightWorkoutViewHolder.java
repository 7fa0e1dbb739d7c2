/*
 * Binds a weight-workout row of the premium list: the title, the rank, a "new" badge, a lock
 * overlay and a thumbnail. The thumbnail is read from CustomImageCache under "weightwods", keyed
 * by photo name and item id. On a miss, that folder is cleared and Glide fetches the server image
 * as a bitmap, which is shown and then saved back to the same cache. Both paths hand the bitmap to
 * loadImage, which decides whether it is shown as is or through
 * ImageUtils.generateOverlayWithColor. Row taps report the adapter position to the listener.
 */
package com.allalio.goliazapp.premium.premiumlist.view.viewholders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.Photo;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.cache.CustomImageCache;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.premium.premiumlist.view.interfaces.IBasePremiumViewHolderListener;
import com.allalio.goliazapp.shared.utils.ImageUtils;
import com.allalio.goliazapp.shared.views.DynamicImageView;
import com.allalio.goliazapp.shared.views.FontTextView;

public class BaseWeightWorkoutViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    @BindView(R.id.image_view)
    DynamicImageView iV;
    @BindView(R.id.name_text_view)
    FontTextView nameTv;
    @BindView(R.id.rank_text_view)
    FontTextView rankTv;
    @BindView(R.id.new_item_layout)
    FrameLayout newContainer;
    @BindView(R.id.premium_overlay)
    View overlayV;

    private IBasePremiumViewHolderListener listener;

    public BaseWeightWorkoutViewHolder(View itemView, IBasePremiumViewHolderListener listener) {
        super(itemView);
        this.listener = listener;
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
    }

    /**
     * Follows the same rule as the overlay view in bind. The plain bitmap is shown when
     * hasSubscription is true or the item is free. Only the unsubscribed-and-paid case first
     * passes it through generateOverlayWithColor with black70. For example, false and false gives
     * the overlay, false and true gives the plain bitmap, and true with either gives the plain
     * bitmap.
     */
    private void loadImage(Context context, BaseItem baseItem, Bitmap bitmap, boolean hasSubscription) {
        if (!hasSubscription) {
            if (baseItem.isFree()) {
                iV.setImageBitmap(bitmap);
            } else {
                int overlayColor = ContextCompat.getColor(context, R.color.black70);
                Bitmap overlay = ImageUtils.generateOverlayWithColor(overlayColor, bitmap);
                iV.setImageBitmap(overlay);
            }
        } else {
            iV.setImageBitmap(bitmap);
        }
    }

    private void setUi(BaseItem baseItem) {
        nameTv.setText(baseItem.getTitle());
        rankTv.setText(baseItem.getRankLabel());
        newContainer.setVisibility(baseItem.isNew() ? View.VISIBLE : View.GONE);
    }

    /**
     * Title, rank and badge are set in setUi at the end, even when there is no photo. The image is
     * cleared when the item has no photo.
     */
    public void bind(Context context, BaseItem baseItem, boolean hasSubscription) {

        Photo thumbnailPhoto = baseItem.getPhoto();
        // The long id is cast to int once and reused as the cache key in the lookup, the clear and
        // the save inside the Glide callback. Values outside the int range change.
        int id = (int) baseItem.getId();

        overlayV.setVisibility(hasSubscription || baseItem.isFree() ? View.GONE : View.VISIBLE);

        if (thumbnailPhoto != null) {
            Bitmap bitmap = CustomImageCache.Companion.hasImage(context, thumbnailPhoto.getName(), "weightwods", id);
            if (bitmap != null) {
                iV.setImageBitmap(null);
                loadImage(context, baseItem, bitmap, hasSubscription);
            } else {
                // Stale files for this id are removed and the previous row's image is cleared
                // before the request starts. This way a recycled row shows nothing rather than the
                // old item while Glide loads.
                CustomImageCache.Companion.clearImageCacheDir(context, "weightwods", id);
                iV.setImageBitmap(null);
                String imagePath = SPM.getCompleteServerImageUrl(context, thumbnailPhoto.getName(), null, null);
                iV.setPreSize(thumbnailPhoto.getWidth(), thumbnailPhoto.getHeight());

                // DiskCacheStrategy.RESOURCE keeps the decoded result in Glide's own disk cache.
                // The bitmap is also written to CustomImageCache in the callback, so the next bind
                // for this photo takes the cache branch.
                Glide.with(context)
                        .asBitmap()
                        .load(imagePath)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                loadImage(context, baseItem, resource, hasSubscription);
                                CustomImageCache.Companion.saveImageToCache(context, resource, "weightwods", thumbnailPhoto.getName(), id);
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }
                        });
            }
        } else {
            iV.setImageBitmap(null);
        }

        // Runs after both image branches. On a miss, the Glide callback usually fires later, so
        // the text appears before the downloaded image.
        setUi(baseItem);
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onBaseItemClick(getAdapterPosition());
    }
}
