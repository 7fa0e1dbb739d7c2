/*
 * Lifecycle hooks a presenter exposes: teardown when destroyed and a user-triggered refresh.
 */
package com.allalio.goliazapp.activities.audios.audioexolist.presentation;

public interface Presenter {
    public void onDestroy();

    public void onRefresh();
}
