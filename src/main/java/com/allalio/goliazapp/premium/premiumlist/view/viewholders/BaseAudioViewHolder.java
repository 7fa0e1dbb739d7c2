/*
 * Binds one audio row of the premium list: the title, the rank label, a "new" badge, a lock
 * overlay and a thumbnail. The thumbnail comes from CustomImageCache when a bitmap is stored under
 * the "audios" folder for the photo name and item id. On a miss, that item's cache folder is
 * cleared and the server URL, photo size and cache keys go to GlideHelper. A tap anywhere on the
 * row reports the current adapter position to the listener.
 */
package com.allalio.goliazapp.premium.premiumlist.view.viewholders;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.Photo;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.cache.CustomImageCache;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;
import com.allalio.goliazapp.premium.premiumlist.view.interfaces.IBasePremiumViewHolderListener;
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper;
import com.allalio.goliazapp.shared.views.DynamicImageView;
import com.allalio.goliazapp.shared.views.FontTextView;

public class BaseAudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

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
    /**
     * Supplied by whoever creates the holder and used only on a cache miss.
     */
    GlideHelper glideHelper;

    private IBasePremiumViewHolderListener listener;

    /**
     * ButterKnife.bind fills the view fields, so it must run before any bind call. The whole item
     * view, not a child, receives the clicks.
     */
    public BaseAudioViewHolder(View itemView, GlideHelper glideHelper, IBasePremiumViewHolderListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
        this.glideHelper = glideHelper;
        itemView.setOnClickListener(this);
    }

    private void setUi(BaseItem baseItem) {
        newContainer.setVisibility(baseItem.isNew() ? View.VISIBLE : View.GONE);
    }

    /**
     * Every visibility and text is set on each call, so a recycled holder never keeps the previous
     * row's state. The image is cleared when the item has no photo.
     */
    public void bind(Context context, BaseItem baseItem, boolean hasSubscription) {

        Photo thumbnailPhoto = baseItem.getPhoto();
        // The overlay is hidden when either flag is true. For example, hasSubscription false and
        // isFree false gives VISIBLE, and any true gives GONE.
        overlayV.setVisibility(hasSubscription || baseItem.isFree() ? View.GONE : View.VISIBLE);

        if (thumbnailPhoto != null) {
            String imagePath = SPM.getCompleteServerImageUrl(context, thumbnailPhoto.getName(), null, null);
            int width = thumbnailPhoto.getWidth();
            int height = thumbnailPhoto.getHeight();
            iV.setPreSize(width, height);
            // The long id is narrowed to int and used as the cache key for both the lookup and the
            // clear. Values outside the int range change when cast.
            int id = (int) baseItem.getId();
            String photoName = thumbnailPhoto.getName();

            Bitmap bitmap = CustomImageCache.Companion.hasImage(context, photoName, "audios", id);
            if (bitmap != null) {
                iV.setImageBitmap(null);
                iV.setImageBitmap(bitmap);
            } else {
                // On a miss, this id's cache folder is emptied and the recycled row's old bitmap
                // is removed before the download starts. This way the previous item's image is not
                // shown while GlideHelper loads.
                CustomImageCache.Companion.clearImageCacheDir(context, "audios", id);
                iV.setImageBitmap(null);
                glideHelper.loadAndCacheLocalImageWithPreSize(iV, width, height, imagePath, "audios", thumbnailPhoto.getName(), id);
            }
        } else {
            iV.setImageBitmap(null);
        }

        nameTv.setText(baseItem.getTitle());
        rankTv.setText(baseItem.getRankLabel());
        setUi(baseItem);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is being removed
        // or a layout is pending, and the listener receives it unchanged.
        if (listener != null)
            listener.onBaseItemClick(getAdapterPosition());
    }
}
