/*
 * Lifecycle hooks a screen forwards to its presenter when it starts and when it is destroyed.
 */
package com.allalio.goliazapp.settings.manage_audios.presentation;

public interface Presenter {

    void onStart();
    void onDestroy();
}
