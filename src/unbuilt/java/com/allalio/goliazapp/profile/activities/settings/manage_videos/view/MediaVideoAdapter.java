/*
 * Lists media in a RecyclerView with a thumbnail, a name and an action button whose icon shows
 * whether the video file exists in VideoManager. At most one row, mLoadingPosition, shows a
 * progress donut in place of the button: updateLoadingPosition sets it, stopLoading resets it to
 * -1, and setProgress updates that row's donut if it is on screen. Thumbnail and button clicks go
 * to a static ItemClickListener taken from the constructor's Context, so the constructor throws
 * ClassCastException if the Context does not implement it.
 */
package com.allalio.goliazapp.profile.activities.settings.manage_videos.view;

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
import com.allalio.goliazapp.profile.activities.settings.model.Media;
import com.allalio.goliazapp.video.VideoManager;
import com.allalio.goliazapp.video.model.VideoFile;
import com.allalio.goliazapp.views.FontTextView;

import java.util.ArrayList;

public class MediaVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Starts empty, so getItemCount returns 0 until loadVideos runs.
     */
    private ArrayList<Media> mMedia = new ArrayList<>();
    /**
     * -1 means that no row is loading.
     */
    private int mLoadingPosition = -1;
    /**
     * Static, so it is shared by every adapter instance and read by the static ViewHolder; each
     * constructor overwrites it and removeListener clears it.
     */
    private static ItemClickListener mListener;

    public MediaVideoAdapter(Context context) {
        mContext = context;
        mListener = (ItemClickListener) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.manage_video_item, parent, false);
        return new ViewHolder(mContext, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        Media media = mMedia.get(position);
        // File existence is checked at bind time, so a notifyDataSetChanged after a delete or
        // download updates the icons.
        VideoManager videoManager = DataManager.getManager(VideoManager.class);
        VideoFile videoFile = videoManager.getValue(media.getId());

        boolean exists = videoFile != null && videoFile.exists();
        vh.bind(media, exists, isLoadingFor(position));
    }

    @Override
    public int getItemCount() {
        return mMedia.size();
    }

    public void loadVideos(ArrayList<Media> media) {
        // Copies the list, so later changes to the caller's list do not reach the rows.
        mMedia = new ArrayList<>(media);
        notifyDataSetChanged();
    }

    public void updateLoadingPosition(int position) {
        // Does not notify; the row changes only when it is next bound, e.g. through startLoading.
        mLoadingPosition = position;
    }

    public boolean isLoadingFor(int position) {
        return mLoadingPosition == position;
    }

    public boolean isLoading() {
        return mLoadingPosition > -1;
    }

    public void startLoading() {
        notifyDataSetChanged();
    }

    public void stopLoading() {
        mLoadingPosition = -1;
        notifyDataSetChanged();
    }

    public void removeListener() {
        mListener = null;
    }

    // Updates the progress donut only when the loading item is visible
    public void setProgress(int progress, RecyclerView rv) {
        if (isLoading()) {
            // Assumes a LinearLayoutManager. For visible rows 3..8, loading row 5 gets the
            // progress while loading row 10 is skipped.
            LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();

            if (firstVisible <= mLoadingPosition && mLoadingPosition <= lastVisible) {
                // Can be null during layout even when the position is in range.
                ViewHolder vh = (ViewHolder) rv.findViewHolderForAdapterPosition(mLoadingPosition);
                if (vh != null) {
                    vh.mProgressDonut.setProgress(progress);
                }
            }
        }
    }

    interface ItemClickListener {
        void OnMediaActionClick(int position);

        void OnThumbnailClick(int position);
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        Context mContext;
        @BindView(R.id.image_video)
        ImageView mThumbnailIv;
        @BindView(R.id.progress_donut)
        DonutProgress mProgressDonut;
        @BindView(R.id.media_name_tv)
        FontTextView mMediaNameTv;
        @BindView(R.id.media_action_btn)
        ImageView mMediaActionBtn;

        public ViewHolder(Context ctx, View v) {
            super(v);
            mContext = ctx;
            ButterKnife.bind(this, v);
            mThumbnailIv.setOnClickListener(this);
            mMediaActionBtn.setOnClickListener(this);
        }

        public void bind(Media media, boolean exists, boolean isLoading) {
            // Clearing the thumbnail stops a recycled holder from showing an earlier item's image.
            if (media.hasThumbnail()) {
                String thumb = SPM.getCompleteServerImageUrl(mContext,
                        media.getThumbnail().trim(), null, null);
                Glide.with(mContext).load(thumb).into(mThumbnailIv);
            } else {
                Glide.with(mContext).clear(mThumbnailIv);
            }

            updateActionButtonState(exists);
            mMediaNameTv.setText(media.getName());
            mProgressDonut.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            // INVISIBLE keeps the button's space, so the row does not shift while the donut shows.
            mMediaActionBtn.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
        }

        public void updateActionButtonState(boolean exists) {
            if (exists) {
                mMediaActionBtn.setImageResource(R.drawable.ic_trash_delete);
            } else {
                mMediaActionBtn.setImageResource(R.drawable.ic_file_download_white_18dp);
            }
        }

        @Override
        public void onClick(View v) {
            // After removeListener, clicks are ignored.
            if (mListener == null) {
                return;
            }

            switch (v.getId()) {
                case R.id.image_video:
                    // getAdapterPosition can be NO_POSITION (-1) while the holder is being
                    // removed, and that value is passed on as it is.
                    mListener.OnThumbnailClick(getAdapterPosition());
                    break;
                case R.id.media_action_btn:
                    mListener.OnMediaActionClick(getAdapterPosition());
                    break;
            }
        }
    }
}
