/*
 * Lifecycle and refresh calls that a screen makes on its presenter.
 */
package com.allalio.goliazapp.profile.activities.settings.manage_videos.presentation;

public interface Presenter {
    void onStart();

    void onDestroy();

    void onRefresh();
}
