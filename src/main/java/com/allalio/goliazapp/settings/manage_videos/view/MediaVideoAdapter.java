/*
 * Shows the manage-videos list as RecyclerView rows with a thumbnail, a name, a download or delete
 * button and a progress donut. Each bind asks VideoManager whether the item's file exists on the
 * device to pick the button icon, and mLoadingPosition marks the single row being downloaded,
 * which shows the donut instead of the button. Clicks go through a static listener taken from the
 * Context, which must implement ItemClickListener. The host sets the loading position before a
 * download starts, pushes progress through setProgress and clears the row with stopLoading.
 */
package com.allalio.goliazapp.settings.manage_videos.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.settings.model.Media;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.video.data.VideoManager;
import com.allalio.goliazapp.video.model.VideoFile;

import java.util.ArrayList;

public class MediaVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Media> mMedia = new ArrayList<>();
    /**
     * Adapter position of the row being downloaded, or -1 when none.
     */
    private int mLoadingPosition = -1;
    private Context mContext;
    /**
     * Static, so one listener is shared by every adapter instance and is reachable from the static
     * ViewHolder; the constructor sets it and removeListener clears it.
     */
    private static ItemClickListener mListener;

    interface ItemClickListener{
        void OnThumbnailClick(int position);
        void OnMediaActionClick(int position);
    }

    public MediaVideoAdapter(Context mContext){
        this.mContext = mContext;
        // The cast throws ClassCastException if the context does not implement ItemClickListener.
        mListener = ((ItemClickListener)mContext);
    }

    @Override
    public int getItemCount() {
        return mMedia.size();
    }

    public boolean isLoading() {
        return mLoadingPosition > -1;
    }

    public boolean isLoadingFor(int position) {
        return mLoadingPosition == position;
    }

    public void loadVideos(ArrayList<Media> mMedia) {
        // Copies the given list, so later changes to the caller's list don't reach the adapter
        // until the next call.
        this.mMedia = new ArrayList<>(mMedia);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder)holder;
        Media media = mMedia.get(position);
        // File presence is read again on every bind, so rebinding the rows picks up downloads and
        // deletions.
        VideoFile videoFile = DataManager.getManager(VideoManager.class).getValue(media.getId());
        boolean hasVideo = (videoFile != null && videoFile.exists());
        vh.bind(media, hasVideo, isLoadingFor(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.manage_video_item, parent, false);
        return new ViewHolder(mContext, view);
    }

    public void removeListener() {
        mListener = null;
    }

    /**
     * Sets the donut of the loading row directly, without a rebind; nothing happens when no row is
     * loading or that row is off-screen. E.g. with rows 3 to 9 visible, loading row 5 gets the
     * value while loading row 12 does not. The cast assumes a LinearLayoutManager.
     */
    public void setProgress(int progress, RecyclerView rv) {
        if(isLoading()){
            LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
            int firstVisible = lm.findFirstVisibleItemPosition();
            int lastVisible = lm.findLastVisibleItemPosition();
            if(firstVisible <= mLoadingPosition && mLoadingPosition <= lastVisible){
                ViewHolder vh = (ViewHolder) rv.findViewHolderForAdapterPosition(mLoadingPosition);
                if (vh != null) vh.mProgressDonut.setProgress(progress);
            }
        }
    }

    /**
     * Rebinds every row so the loading row shows its donut; the position itself must already be
     * set through updateLoadingPosition.
     */
    public void startLoading() {
        notifyDataSetChanged();
    }

    public void stopLoading() {
        // Clears the loading row before the rebind so every action button shows again.
        mLoadingPosition = -1;
        notifyDataSetChanged();
    }

    public void updateLoadingPosition(int mLoadingPosition) {
        // Only stores the position; rows change on the next rebind, such as startLoading.
        this.mLoadingPosition = mLoadingPosition;
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        Context mContext;
        @BindView(R.id.thumbnail_iv)
        ImageView mThumbnailIv;
        @BindView(R.id.progress_donut)
        DonutProgress mProgressDonut;
        @BindView(R.id.media_name_tv)
        FontTextView mMediaNameTv;
        @BindView(R.id.media_action_btn)
        ImageView mMediaActionBtn;

        public ViewHolder(Context context, View rootView) {
            super(rootView);
            mContext = context;
            // Fields must be bound before the click listeners below are set on them.
            ButterKnife.bind(this, rootView);
            mThumbnailIv.setOnClickListener(this);
            mMediaActionBtn.setOnClickListener(this);
        }

        public void bind(Media media, boolean isOnDevice, boolean isLoading) {
            if(media.hasThumbnail()){
                // The trimmed thumbnail path is turned into a full server URL before Glide loads
                // it.
                String url = SPM.getCompleteServerImageUrl(mContext, media.thumbnail.trim(), null, null);
                Glide.with(mContext).load(url).into(mThumbnailIv);
            } else {
                // Holders are recycled, so clearing keeps a row without a thumbnail from showing
                // the previous item's image.
                Glide.with(mContext).clear(mThumbnailIv);
            }
            updateActionButtonState(isOnDevice);
            mMediaNameTv.setText(media.name);
            mProgressDonut.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE keeps the button's space in the layout while the donut
            // shows.
            mMediaActionBtn.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            // Clicks after removeListener are ignored.
            if(mListener == null) return;
            switch (v.getId()){
                case R.id.thumbnail_iv:
                    mListener.OnThumbnailClick(getAdapterPosition());
                    break;
                case R.id.media_action_btn:
                    mListener.OnMediaActionClick(getAdapterPosition());
                    break;
            }
        }

        /**
         * A file on the device shows the delete icon, otherwise the download icon.
         */
        public void updateActionButtonState(boolean isOnDevice) {
            if(isOnDevice){
                mMediaActionBtn.setImageResource(R.drawable.ic_trash_delete);
            } else {
                mMediaActionBtn.setImageResource(R.drawable.ic_file_download_white_18dp);
            }
        }
    }
}
