/*
 * Lifecycle hooks a presenter receives from its screen.
 */
package com.allalio.goliazapp.profile.activities.settings.manage_audios.presentation;

public interface Presenter {

    void onStart();

    void onDestroy();
}
