/*
 * Callbacks the audio presenter uses for setup, the loading indicator, and showing the list or its
 * empty state.
 */
package com.allalio.goliazapp.settings.manage_audios.view;

import com.allalio.goliazapp.settings.model.Media;

import java.util.ArrayList;

public interface SettingsAudiosView{

    void initUi();

    void initViews();

    void updateLoadingStatus(boolean status);

    void loadAudios(ArrayList<Media> medias);

    void loadEmptyView();
}
