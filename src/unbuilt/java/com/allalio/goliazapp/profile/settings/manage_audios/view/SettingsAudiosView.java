/*
 * Screen operations the audio presenter calls: two setup steps, a loading flag, and list or empty
 * display.
 */
package com.allalio.goliazapp.profile.settings.manage_audios.view;

import com.allalio.goliazapp.profile.settings.model.Media;

import java.util.ArrayList;

public interface SettingsAudiosView {
    void initUi();

    void initViews();

    void updateLoadingStatus(boolean isLoading);

    void loadEmptyView();

    void loadAudios(ArrayList<Media> audios);
}
