/*
 * Calls the presenter makes on the manage-videos screen: setup, showing the list, opening
 * playback, loading states and download progress.
 */
package com.allalio.goliazapp.settings.manage_videos.view;

import com.allalio.goliazapp.settings.model.Media;

import java.util.ArrayList;

public interface SettingsVideosView {
    void initUi();
    void initViews();
    void loadVideos(ArrayList<Media> mediaList);

    void navigateToVideoActivity(Media media);
    void startVideoLoading();
    void stopVideoLoading();
    void updateLoadingPosition(int position, Media media);
    void updateLoadingState(boolean isLoading);
    void updateVideoProgress(int progress);
}
