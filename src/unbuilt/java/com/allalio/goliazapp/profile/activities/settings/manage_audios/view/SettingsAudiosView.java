/*
 * Calls the presenter makes on the audio screen: initUi, then initViews for setup, list or empty
 * display, and the loading indicator.
 */
package com.allalio.goliazapp.profile.activities.settings.manage_audios.view;

import com.allalio.goliazapp.profile.activities.settings.model.Media;

import java.util.ArrayList;

public interface SettingsAudiosView {

    void initUi();

    void initViews();

    void loadEmptyView();

    void updateLoadingStatus(boolean isLoading);

    void loadAudios(ArrayList<Media> audios);
}
