/*
 * Contract through which the presenter drives the audio screen: it sets up the service and UI,
 * pushes progress and chronometer text, marks the finishing phase, and ends the session with its
 * elapsed time.
 */
package com.allalio.goliazapp.activities.audios.audioactivity.view;

import com.allalio.goliazapp.activities.audios.audioactivity.model.Audio;
import com.allalio.goliazapp.activities.audios.model.AudioExo;

public interface AudioActivityView {
    void initAudioEnvironment(AudioExo audioExo, Audio currentAudio, boolean forceStart);
    void initUi(int color, String name);
    void initBackground(String background);
    void updateProgressChronometerWith(String value);
    void updateProgressBar(int max, int progress);
    void setFinishingState();
    void animateProgressBar(int seconds);
    void setTitle(String title);

    void stopChallengeAndCreateNextActivity(int time);
}
