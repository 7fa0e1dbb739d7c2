/*
 * Runs the manage-videos screen between the view, MediaVideoManager for the media list and
 * VideoManager for downloaded files. initialize must run before onStart, because onStart uses the
 * managers that initialize obtains. onStart attaches to and locks both managers, and onDestroy
 * unlocks and detaches them. When the type 180 load finishes, the list is filtered by
 * subscription, sorted by name, registered with VideoManager and sent to the view. Download
 * progress arrives as type -20 data changes.
 */
package com.allalio.goliazapp.profile.settings.manage_videos.presentation;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.profile.settings.manage_videos.data.MediaVideoManager;
import com.allalio.goliazapp.profile.settings.manage_videos.view.SettingsVideosView;
import com.allalio.goliazapp.profile.settings.model.Media;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.users.User;
import com.allalio.goliazapp.video.data.VideoManager;
import com.allalio.goliazapp.video.model.VideoFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SettingsVideosPresenter implements Presenter, DataManager.IDataListener {

	private SettingsVideosView mView;
	private MediaVideoManager mMediaManager;
	private VideoManager mVideoManager;
	/**
	 * Filtered, sorted list the view displays. Row positions from the view index into it. It is
	 * null until the first type 180 load finishes.
	 */
	private ArrayList<Media> mVideos;

	public SettingsVideosPresenter(SettingsVideosView view) {
		mView = view;
	}

	public void initialize() {
		initManagers();
		initUi();
		initViews();
	}

	private void initManagers() {
		mVideoManager = DataManager.getManager(VideoManager.class);
		mMediaManager = DataManager.getManager(MediaVideoManager.class);

		// Starts the media load as soon as both managers are obtained, before the view is set up.
		mMediaManager.load();
	}

	@Override
	public void onRefresh() {
		mMediaManager.requestVideos();
	}

	private void initUi() {
		mView.initUi();
	}

	private void initViews() {
		mView.initViews();
	}

	@Override
	public void onStart() {
		// Locks are keyed by this class, matching the unlockClose calls in onDestroy.
		mVideoManager.attach(this);
		mVideoManager.lock(getClass());

		mMediaManager.attach(this);
		mMediaManager.lock(getClass());
	}

	@Override
	public void onDestroy() {
		mVideoManager.unlockClose(getClass());
		mVideoManager.detach(this);

		mMediaManager.unlockClose(getClass());
		mMediaManager.detach(this);

	}

	private void addVideos(ArrayList<Media> videos) {
		for(Media video : videos) {
			// If VideoManager has closed since it was fetched, a fresh instance is obtained from
			// DataManager before it is used.
			if (mVideoManager.isClosed())
				mVideoManager = DataManager.getManager(VideoManager.class);
			// Ids VideoManager already holds are skipped, so repeated loads and refreshes add no
			// duplicates.
			if (!mVideoManager.containsId(video.getId())) {
				mVideoManager.addVideo((int) video.getId(), video.resource);
			}
		}
	}

	public void loadVideo(Media media) {
		mVideoManager.load((int) media.getId(), media.resource);
	}

	public void loadOrDownloadVideo(int position) {
		Media media = mVideos.get(position);
		VideoFile video = mVideoManager.getValue(media.getId());

		// A video counts as downloaded only if VideoManager has an entry for it and that file
		// exists. Otherwise a thumbnail click does nothing.
		boolean isDownloaded = video != null && video.exists();

		if (isDownloaded) {
			mView.navigateToVideoActivity(media);
		}
	}

	public void deleteAllVideos() {
		if (mVideos == null) {
			return;
		}
		mView.updateLoadingState(true);

        // Each downloaded video is removed from VideoManager and its file deleted. The result of
        // delete is not checked here. startVideoLoading afterwards rebinds the rows so their icons
        // update.
        for (Media media : mVideos) {
			VideoFile video = mVideoManager.getValue(media.getId());

			boolean isDownloaded = video != null && video.exists();

			if (isDownloaded) {
				mVideoManager.removeValue(media.getId());
				video.file.delete();
			}
		}
        mView.startVideoLoading();
        mView.updateLoadingState(false);
	}

	public void downloadOrDeleteVideo(int position) {
		Media media = mVideos.get(position);
		VideoFile video = mVideoManager.getValue(media.getId());

		boolean isDownloaded = video != null && video.exists();

		if (isDownloaded) {
			mVideoManager.removeValue(media.getId());

			// The rows are rebound only if the file was actually deleted.
			if (video.file.delete()) {
				mView.startVideoLoading();
			}
		} else {
			// When the video is not downloaded, the view marks this row as loading and requests
			// the download, unless another download is already running.
			mView.updateLoadingPosition(position, media);
		}


	}

	private void sortByName(ArrayList<Media> videos) {
		Collections.sort(videos, new Comparator<Media>() {
			@Override
			public int compare(Media o1, Media o2) {
				return o1.name.compareTo(o2.name);
			}
		});
	}

	private ArrayList<Media> filterVideos(ArrayList<Media> videos) {
		User user = DataManager.getManager(SessionManager.class).getUser();
		ArrayList<Media> filtered = new ArrayList<>();

		// With no session user the result is empty. A user without an active subscription sees
		// only free videos. Example: B (free), A (paid) and C (free) give [B, C] for a
		// non-subscriber and [A, B, C] for a subscriber.
		if (user != null) {
			if (!user.isSubscriptionActive()) {
				for (Media video : videos) {
					if (video.isFree) {
						filtered.add(video);
					}
				}

				videos = filtered;
			}

			// For subscribers this sorts the list that was passed in, not a copy.
			sortByName(videos);

			return videos;
		}

		return filtered;
	}

	@Override
	public void onStartLoading(int type) {
		// Type -1 is ignored completely, with no change to any indicator.
		if (type == -1) return;
		// -20 is the video download load type
		if (type == -20) {
			mView.startVideoLoading();
		} else {
			mView.updateLoadingState(true);
		}
	}

	@Override
	public void onFinishLoading(int type, Object data) {
		if (type == 180) {
			mVideos = filterVideos(mMediaManager.getValues());
			addVideos(mVideos);
			mView.loadVideos(mVideos);
		}
		if (type == -20) {
			mView.stopVideoLoading();
		}
		// The refresh indicator is cleared after every finished load, whatever its type.
		mView.updateLoadingState(false);
	}

	@Override
	public void onDataChanged(int type, Object data) {
		if (type == -20) {
			// The percentage is read from VideoManager; the data argument is not used.
			int videoProgress = mVideoManager.getProgressPercentage();
			mView.updateVideoProgress(videoProgress);
		}
	}
}
