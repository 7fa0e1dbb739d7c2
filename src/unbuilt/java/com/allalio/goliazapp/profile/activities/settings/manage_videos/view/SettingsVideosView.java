/*
 * Screen operations the presenter calls to list videos, mark a row as loading, show the spinner
 * and progress, and open playback.
 */
package com.allalio.goliazapp.profile.activities.settings.manage_videos.view;

import com.allalio.goliazapp.profile.activities.settings.model.Media;

import java.util.ArrayList;

public interface SettingsVideosView {
    void initUi();

    void initViews();

    void loadVideos(ArrayList<Media> medias);

    void updateLoadingPosition(int position, Media media);

    void updateLoadingState(boolean showSpinner);

    void updateVideoProgress(int percentage);

    void startVideoLoading();

    void stopVideoLoading();

    void navigateToVideoActivity(Media media);
}
