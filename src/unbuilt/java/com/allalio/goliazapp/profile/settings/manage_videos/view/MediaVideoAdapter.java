/*
 * Shows the media as RecyclerView rows with a thumbnail, a name and a download-or-delete button.
 * It tracks at most one row that is downloading. Clicks go to a listener taken from the Context,
 * which must implement ItemClickListener or the constructor throws ClassCastException. Each row's
 * downloaded state is read from VideoManager at bind time. Download progress is written straight
 * into the visible row's donut without rebinding the row.
 */
package com.allalio.goliazapp.profile.settings.manage_videos.view;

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
import com.allalio.goliazapp.profile.settings.model.Media;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.video.data.VideoManager;
import com.allalio.goliazapp.video.model.VideoFile;

import java.util.ArrayList;

public class MediaVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Static, so every adapter and holder shares it. Each new adapter replaces it, and
	 * removeListener clears it for all of them.
	 */
	private static MediaVideoAdapter.ItemClickListener mListener;
	private Context mContext;
	private ArrayList<Media> mMedia = new ArrayList<>();
	/**
	 * -1 means no row is downloading. Any other value is the adapter position that shows the
	 * progress donut.
	 */
	private int mLoadingPosition = -1;

	public MediaVideoAdapter(Context context) {
		mContext = context;
		mListener = (MediaVideoAdapter.ItemClickListener) context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.manage_video_item, parent, false);
		return new MediaVideoAdapter.ViewHolder(mContext, view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ViewHolder viewHolder = (ViewHolder) holder;
		Media video = mMedia.get(position);
		// Downloaded state is checked again on each bind, so notifyDataSetChanged after a download
		// or delete updates the button icon.
		VideoFile videoFile = DataManager.getManager(VideoManager.class).getValue(video.getId());
		viewHolder.bind(video, videoFile != null && videoFile.exists(), isLoadingFor(position));
	}

	@Override
	public int getItemCount() {
		return mMedia.size();
	}

	public void loadVideos(ArrayList<Media> videos) {
		// Copies the list, so later changes to the caller's list do not change the rows until the
		// next call.
		mMedia =  new ArrayList<>(videos);
		notifyDataSetChanged();
	}

	public void updateLoadingPosition(int position) {
		mLoadingPosition = position;
	}

	public boolean isLoadingFor(int position) {
		return mLoadingPosition == position;
	}

	public boolean isLoading() {
		return mLoadingPosition > -1;
	}

	public void startLoading() {
		// Only rebinds rows; the loading position must already be set through
		// updateLoadingPosition.
		notifyDataSetChanged();
	}

	public void stopLoading() {
		mLoadingPosition = -1;
		notifyDataSetChanged();
	}

	public void removeListener() {
		mListener = null;
	}

	public void setProgress(int progress, RecyclerView rv) {
		// Does nothing when no row is downloading. The RecyclerView must use a
		// LinearLayoutManager, or the cast fails.
		if (!isLoading()) return;

		LinearLayoutManager llm = (LinearLayoutManager) rv.getLayoutManager();
		// Example: with positions 3 to 8 on screen, a loading row 5 gets the update, while a
		// loading row 12 gets nothing.
		boolean isVisible =
				llm.findFirstVisibleItemPosition() <= mLoadingPosition &&
						mLoadingPosition <= llm.findLastVisibleItemPosition();

		if (isVisible) {
			ViewHolder viewHolder = (ViewHolder) rv.findViewHolderForAdapterPosition(mLoadingPosition);
			// The holder can still be null, for example during layout, even when the position is
			// within the visible range.
			if (viewHolder != null) {
				viewHolder.mProgressDonut.setProgress(progress);
			}
		}
	}

	interface ItemClickListener {
		void OnThumbnailClick(int position);
		void OnMediaActionClick(int position);
	}

	protected static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		Context mContext;
		@BindView(R.id.image_video)
		ImageView mThumbnailIv;
		@BindView(R.id.progress_donut)
		DonutProgress mProgressDonut;
		@BindView(R.id.media_name_tv)
		FontTextView mMediaNameTv;
		@BindView(R.id.media_action_btn)
		ImageView mMediaActionBtn;

		public ViewHolder(Context context, View itemView) {
			super(itemView);
			mContext = context;
			ButterKnife.bind(this, itemView);

			mThumbnailIv.setOnClickListener(this);
			mMediaActionBtn.setOnClickListener(this);
		}

		public void bind(Media media, boolean isDownloaded, boolean isLoading) {

			if (media.hasThumbnail()) {
				// The trimmed thumbnail path becomes a full server URL. Without a thumbnail, the
				// Glide request is cleared so a recycled row does not keep an old image.
				String imageUrl = SPM.getCompleteServerImageUrl(mContext, media.thumbnail.trim(), null, null);
				Glide.with(mContext).load(imageUrl).into(mThumbnailIv);
			} else {
				Glide.with(mContext).clear(mThumbnailIv);
			}

			updateActionButtonState(isDownloaded);

			mMediaNameTv.setText(media.name);

			// While loading, the action button is INVISIBLE rather than GONE, so it keeps its
			// space while the donut shows.
			mProgressDonut.setVisibility(isLoading ? View.VISIBLE : View.GONE);
			mMediaActionBtn.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
		}

		public void updateActionButtonState(boolean isDownloaded) {
			if (isDownloaded) {
				mMediaActionBtn.setImageResource(R.drawable.ic_trash_delete);
			} else {
				mMediaActionBtn.setImageResource(R.drawable.ic_file_download_white_18dp);
			}
		}

		@Override
		public void onClick(View v) {
			// Clicks that arrive after removeListener are ignored.
			if (mListener == null) return;

			switch (v.getId()) {
				case R.id.image_video: {
					// getAdapterPosition is passed on unchanged, even when it is
					// RecyclerView.NO_POSITION for a row being removed.
					mListener.OnThumbnailClick(getAdapterPosition());
					break;
				}
				case R.id.media_action_btn: {
					mListener.OnMediaActionClick(getAdapterPosition());
					break;
				}
			}
		}
	}
}
