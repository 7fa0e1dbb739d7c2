/*
 * Lifecycle hooks a view forwards to its presenter: start, refresh and destroy.
 */
package com.allalio.goliazapp.settings.manage_videos.presentation;

public interface Presenter {
    void onStart();
    void onRefresh();
    void onDestroy();
}
