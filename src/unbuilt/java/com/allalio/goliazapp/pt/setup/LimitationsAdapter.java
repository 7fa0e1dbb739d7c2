/*
 * Adapts a list of exercise replacements for a RecyclerView with selection from SelectionAdapter.
 * Each row shows a Glide-loaded thumbnail, a play or download icon depending on whether the video
 * file exists, and the replacement's name. One download at a time is tracked: startLoading marks a
 * row, setProgress updates its donut, and stopLoading resets everything. setProgress relies on mRv
 * and mLm, so updateRv or startLoading must run first.
 */
package com.allalio.goliazapp.pt.setup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.model.ExoReplacements;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.base.rv.SelectionAdapter;
import com.allalio.goliazapp.video.data.VideoManager;
import com.allalio.goliazapp.video.model.VideoFile;

import java.util.ArrayList;
import java.util.Set;

public class LimitationsAdapter extends SelectionAdapter<ExoReplacements> {

    // [1] : Tasks and Members ------------------------------------------------------------------ [1]

    private static final int LOADING_OFFSET = 0;

    private RecyclerView mRv;
    private LinearLayoutManager mLm;
    private final VideoManager mVideoManager;

    /**
     * -1 in both fields means no download is running; isLoading checks mLoadingId alone.
     */
    private int mLoadingId = -1;
    private int mLoadingPosition = -1;
    private int mProgress;




    // [2] : Overrides -------------------------------------------------------------------------- [2]

    public LimitationsAdapter(Context context,
                              ArrayList<ExoReplacements> data,
                              Set<ExoReplacements> selectedItems) {
        super(context, data, selectedItems, null);
        mVideoManager = DataManager.getManager(VideoManager.class);
        // Only ids that VideoManager does not know yet are added, so existing entries are never
        // replaced.
        for (ExoReplacements e : data) if (!mVideoManager.containsId(e.id))
                mVideoManager.addVideo(e.id, e.video);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflate(parent, R.layout.item_exo_replacement));
    }

    @Override
    public void onBindViewHolder(BaseAdapter.ViewHolder<ExoReplacements> holder, int p) {
        super.onBindViewHolder(holder, p);
        ViewHolder vh = (ViewHolder) holder;
        ExoReplacements e = mData.get(p);

        String url = e.video_thumbnail;
        // A null or empty thumbnail leaves url null, which skips the server URL step and hands
        // Glide a null source.
        if (url != null && !e.video_thumbnail.isEmpty())
            url = e.video_thumbnail.trim(); else url = null;
        if (url != null) url = SPM.getCompleteServerImageUrl(mContext, url, null, null);

        Glide.with(mContext)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(vh.videoIv);

        VideoFile file = mVideoManager.getValue(e.id);
        boolean exists = file != null && file.exists();
        vh.playIv.setImageResource((exists)
                ?R.drawable.ic_triangle_right_white_24dp
                :R.drawable.ic_file_download_white_18dp);

        // The loading row is matched by adapter position, not by item id.
        boolean loading = mLoadingPosition == p;
        vh.playIv.setVisibility((loading)?View.INVISIBLE:View.VISIBLE);
        vh.progress.setVisibility((loading)?View.VISIBLE:View.GONE);
        // Rebinding restores the last stored progress, so a row scrolled back into view does not
        // restart from zero.
        if (loading) vh.progress.setProgress(mProgress);

        vh.mReplacementTv.setText((e.getReplaced() != null)?e.getReplaced().getSimpleName():
                getContext().getString(R.string.no_replacement));
    }



    public void updateRv(RecyclerView rv) {
        mRv = rv;
        // The cast requires the RecyclerView to use a LinearLayoutManager.
        mLm = (LinearLayoutManager) mRv.getLayoutManager();
    }

    @Override
    public boolean isLoading() {
        return mLoadingId != -1;
    }

    public void startLoading(int videoId, int position, RecyclerView rv) {
        mLoadingId = videoId;
        mLoadingPosition = position;
        updateRv(rv);
        // A full rebind swaps the play icon for the progress donut on the loading row.
        notifyDataSetChanged();
    }

    public void setProgress(int progress) {
        // For example, with mProgress at 40, a value of 35 is ignored and 45 is stored, so
        // progress never goes back.
        if (mProgress >= progress + LOADING_OFFSET) return;
        mProgress = progress;
        int first = mLm.findFirstVisibleItemPosition();
        int last = mLm.findLastVisibleItemPosition();
        int loading = mLoadingPosition;
        // Only an on-screen row is updated directly; an off-screen row picks up mProgress at its
        // next bind.
        if (first <= loading && loading <= last) {
            // Even a visible position can have no holder, so null is checked.
            ViewHolder vh = (ViewHolder) mRv.findViewHolderForAdapterPosition(loading);
            if (vh != null) vh.progress.setProgress(mProgress);
        }
    }

    public void stopLoading() {
        mLoadingId = -1;
        mLoadingPosition = -1;
        // Resetting to 0 lets the next download's progress pass the check in setProgress.
        mProgress = 0;
        notifyDataSetChanged();
    }

    // [3] : Initializations -------------------------------------------------------------------- [3]

    public static class ViewHolder extends SelectionAdapter.ViewHolder<ExoReplacements> {

        private final ImageView videoIv;
        private final ImageView playIv;
        private final DonutProgress progress;
        private final TextView mReplacementTv;

        public ViewHolder(View v) {
            super(v, R.id.text);
            videoIv = v.findViewById(R.id.image_video);
            playIv = v.findViewById(R.id.image_play);
            progress = v.findViewById(R.id.progress_donut);
            mReplacementTv = v.findViewById(R.id.text_replacement);
            // The holder itself receives clicks on the video thumbnail.
            videoIv.setOnClickListener(this);
        }
    }
}
