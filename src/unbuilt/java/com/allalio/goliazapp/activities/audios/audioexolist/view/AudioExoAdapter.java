/*
 * Fills a RecyclerView with AudioExo rows, each inflated from activity_audios_item. The holder
 * loads the item's second photo with Glide, then sets the name, rank and "new" badge. For users
 * without an active subscription, it darkens the photo of non-free items with a colour overlay. A
 * row click goes to the holder's WelcomePackAdapter.ClickListener when one was given, otherwise to
 * the static listener that setListener stores. setAudioExos swaps in a copy of the list and
 * redraws every row.
 */
package com.allalio.goliazapp.activities.audios.audioexolist.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.audios.model.AudioExo;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.Photo;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.utils.ImageUtils;
import com.allalio.goliazapp.shared.views.DynamicImageView;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.welcomepack.view.adapter.WelcomePackAdapter;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class AudioExoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Only setAudioExos replaces this list, and onBindViewHolder and getItemCount read it.
     */
    ArrayList<AudioExo> mExos = new ArrayList<>();
    private Context mContext;
    /**
     * Static, so the listener is shared by every AudioExoAdapter instance: setListener or
     * removeListener on one adapter changes clicks for all of them.
     */
    private static ItemClickListener mListener;

    public AudioExoAdapter(Context context) {
        mContext = context;
    }

    public void setListener(ItemClickListener listener){
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.activity_audios_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        AudioExo item = mExos.get(position);
        ((ViewHolder) holder).bindItem(mContext, item);
    }

    @Override
    public int getItemCount() {
        return mExos.size();
    }

    public void removeListener(){
        mListener = null;
    }

    public void setAudioExos(ArrayList<AudioExo> items) {
        // The copy means later edits to the caller's list do not reach the adapter until
        // setAudioExos is called again.
        mExos = new ArrayList<>(items);
        this.notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.image_view)
        public DynamicImageView mIv;
        @BindView(R.id.new_container)
        public FrameLayout mNewContainer;
        @BindView(R.id.name_text_view)
        public FontTextView nameTv;
        @BindView(R.id.rank_text_view)
        public FontTextView rankTv;

        public WelcomePackAdapter.ClickListener clickListener;

        /**
         * Remembers the item most recently bound, so a Glide result arriving after the holder was
         * recycled can be recognised and dropped.
         */
        private AudioExo mBoundItem;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The whole row is the click target, routed through onClick below.
            itemView.setOnClickListener(this);
        }

        public ViewHolder(View itemView, WelcomePackAdapter.ClickListener clickListener) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
            this.clickListener = clickListener;
        }

        /**
         * Text and the new badge are set after the image loads, or at once for an item with
         * fewer than two photos.
         */
        private void bind(final Context mContext, final AudioExo item, boolean showIsNew) {
            mBoundItem = item;
            loadPhoto(mContext, item, showIsNew);
        }

        private void setText(AudioExo item){
            nameTv.setText(item.getAudioName());
            rankTv.setText(item.getRankLabel());
        }

        private void loadPhoto(final Context mContext, final AudioExo item, final boolean showIsNew) {
            List<Photo> photos = item.getPhotos();
            // Index 1 is used, so an item needs at least two photos. With zero or one photo, or a
            // null list, the else branch runs instead.
            if (photos != null && photos.size() > 1) {
                Photo photo = photos.get(1);
                String url = SPM.getCompleteServerImageUrl(mContext, photo.getName(), null, null);
                // The photo's stored width and height go to the view before the bitmap arrives.
                mIv.setPreSize(photo.getWidth(), photo.getHeight());
                Glide.with(mContext).load(url).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Reference comparison: if this holder was rebound to another item while
                        // the download ran, the stale bitmap and text are discarded.
                        if (mBoundItem != item) {
                            return;
                        }
                        // The subscription state is read when the bitmap arrives, not at bind
                        // time.
                        if(!DataManager.getManager(SessionManager.class).getUser().isSubscriptionActive()) {
                            if(item.isFree()) {
                                mIv.setImageBitmap(resource);
                            }else {
                                // Only a non-free item seen by a non-subscriber takes this path;
                                // it gets an overlay of the black30 colour.
                                int overlayColor = mContext.getResources().getColor(R.color.black30);
                                Bitmap temp = ImageUtils.generateOverlayWithColor(overlayColor, resource);
                                mIv.setImageBitmap(temp);
                            }
                        }else {
                            mIv.setImageBitmap(resource);
                        }
                        setText(item);
                        // The badge shows only when both showIsNew and item.isNew() are true. For
                        // example, showIsNew true with isNew false gives GONE.
                        int newVisibility = (!showIsNew || !item.isNew() ? View.GONE : View.VISIBLE);
                        mNewContainer.setVisibility(newVisibility);
                    }
                });
            } else {
                // Clears whatever bitmap a recycled holder still shows, since no load will replace
                // it.
                mIv.setImageBitmap(null);
                setText(item);
                mNewContainer.setVisibility(!showIsNew || !item.isNew() ? View.GONE : View.VISIBLE);
            }
        }

        public void bindItem(final Context mContext, final AudioExo item) {
            bind(mContext, item, true);
        }

        public void bindItem(final Context mContext, final AudioExo item, boolean showIsNew) {
            bind(mContext, item, showIsNew);
        }

        @Override
        public void onClick(View v) {
            // The per-holder listener takes precedence; the static adapter listener is only a
            // fallback, and neither is called when both are null.
            if (clickListener != null)
                clickListener.onItemClick(getAdapterPosition());
            else if(mListener != null)
                mListener.OnItemClick(getAdapterPosition());
        }
    }
}
