/*
 * Operations the presenter uses to run the manage-videos screen: setup, list display, refresh
 * indicator, per-row download state and progress, and opening playback.
 */
package com.allalio.goliazapp.profile.settings.manage_videos.view;

import com.allalio.goliazapp.profile.settings.model.Media;

import java.util.ArrayList;

public interface SettingsVideosView {
	void initViews();

	void initUi();

	void loadVideos(ArrayList<Media> videos);

	void updateLoadingPosition(int position, Media media);

	void updateLoadingState(boolean isLoading);

	void updateVideoProgress(int progress);

	void startVideoLoading();

	void stopVideoLoading();

	void navigateToVideoActivity(Media video);

}
