/*
 * Shows one header row followed by one row per video, so adapter position p maps to video index p
 * - 1. A single loading index marks which row shows the circular progress instead of the play
 * icon. Taps on a preview go through the static listener to the activity, which calls the
 * presenter. The presenter then reports back through startLoading, setProgress and stopLoading.
 */
package com.allalio.goliazapp.activities.audios.audioconfig.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.audios.audioconfig.presentation.AudioExoConfigPresenter;
import com.allalio.goliazapp.activities.audios.model.Video;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.video.model.VideoFile;

import java.util.ArrayList;

public class AudioExoVideosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final AudioExoConfigPresenter mPresenter;
    private final Context mContext;

    private ArrayList<Video> mVideos = new ArrayList<>();
    /**
     * Holds a video index, not an adapter position; -1 means nothing is loading.
     */
    private int mLoadingPosition = -1;
    /**
     * Static, so it is shared by every adapter instance; the static ViewHolder reads it directly.
     * It is set in the constructor and cleared by removeListener().
     */
    private static ItemClickListener mListener;

    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;

    public AudioExoVideosAdapter(Context context, AudioExoConfigPresenter presenter) {
        this.mContext = context;
        mPresenter = presenter;
        // The context must implement ItemClickListener, or this cast throws ClassCastException.
        mListener = (ItemClickListener) context;
    }

    @Override
    public int getItemCount() {
        if (mVideos == null) return 0;
        // Adds one row for the header, so an empty video list still yields one row.
        return mVideos.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Compares the position with the header constant 0, so only position 0 is the header row.
        if (position == TYPE_HEADER) return TYPE_HEADER;
        return TYPE_ITEM;
    }

    public ArrayList<Video> getVideos() {
        return mVideos;
    }

    public boolean isLoading() {
        return (mLoadingPosition > -1);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            // Skips the header: adapter position 3 shows video index 2.
            int relativePosition = position - 1;
            Video video = mVideos.get(relativePosition);
            // The file is looked up on every bind so the icon shows play or download according to
            // the current storage state.
            VideoFile videoFile = mPresenter.getVideoManager().getValue(video.getExoId());
            ((ViewHolder) holder).bind(mContext, video, videoFile, mLoadingPosition, relativePosition);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audiovideo_layout, parent, false);
            return new ViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audiovideo_header_layout, parent, false);
            return new HeaderViewHolder(view);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType);
        }

    }

    public void removeListener() {
        mListener = null;
    }

    public void setProgress(int percentage, RecyclerView rv) {
        if (isLoading()) {
            // Converts the video index back to an adapter position. For example, loading index 0
            // maps to adapter position 1.
            ViewHolder holder = (ViewHolder) rv.findViewHolderForAdapterPosition(mLoadingPosition + 1);
            // The loading item may be scrolled off screen.
            if (holder != null) {
                holder.mProgress.setProgress(percentage);
            }
        }
    }

    public void setVideos(ArrayList<Video> videos) {
        // Keeps the caller's list reference, so the presenter's sorted order and indices stay in
        // line with these rows.
        mVideos = videos;
        notifyDataSetChanged();
    }

    public void startLoading() {
        // Only rebinds the rows; the loading index was already set by updateLoadingPosition, so
        // that row now shows progress.
        notifyDataSetChanged();
    }

    public void stopLoading() {
        mLoadingPosition = -1;
        notifyDataSetChanged();
    }

    public void updateLoadingPosition(int position) {
        // Does not refresh the rows; the refresh comes when the manager reports the start of
        // loading.
        mLoadingPosition = position;
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
        }

    }

    static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.video_exo_tv)
        FontTextView nameTv;
        @BindView(R.id.preview_iv)
        ImageView mPreviewIv;
        // Circular download progress
        @BindView(R.id.circle_progress)
        DonutProgress mProgress;
        @BindView(R.id.play_iv)
        ImageView playIv;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Only the preview image takes clicks, not the whole row.
            mPreviewIv.setOnClickListener(this);

        }

        void bind(Context context, Video video, VideoFile videoFile, int loadingPosition, int itemPosition) {

            // A file counts only if the manager knows it and it exists on storage.
            boolean videoFileFound = (videoFile != null && videoFile.exists());

            // Set play/load image
            int imgRes = (videoFileFound) ?
                    R.drawable.ic_triangle_right_white_24dp :
                    R.drawable.ic_file_download_white_18dp;

            playIv.setImageResource(imgRes);

            // The thumbnail path is trimmed before the full server URL is built.
            String thumbUrl = SPM.getCompleteServerImageUrl(context, video.getVideoThumbnail().trim(), null, null);

            Glide.with(context).load(thumbUrl).into(mPreviewIv);
            nameTv.setText(video.getExoName());

            // Compares video indices on both sides; for example, loading index 2 matches only the
            // row for video 2.
            boolean isLoading = (loadingPosition == itemPosition);

            // Hide play layout if the video is loading and vice versa.
            // than show circular progress on the same item.
            playIv.setVisibility((isLoading) ? View.INVISIBLE : View.VISIBLE);
            // The play icon goes INVISIBLE and keeps its space, while the progress view goes GONE
            // and takes no space.
            mProgress.setVisibility((isLoading) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View view) {
            // Subtracts the header row to pass a video index; the listener is null after
            // removeListener().
            if (mListener != null)
                mListener.OnItemVideoClick(getAdapterPosition() - 1);
        }
    }
}
