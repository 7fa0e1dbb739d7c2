/*
 * Subclass of ActivNotificationView specialised to AudioOutput, where initServiceOutput supplies
 * an Output instance. Every AudioOutput callback in Output has an empty body, covering UI updates,
 * no internet, buffering progress, state changes and audio focus changes, so events that reach it
 * have no effect here.
 */
package com.allalio.goliazapp.audio;

import android.content.Context;

import com.allalio.goliazapp.act.ActivNotificationView;

public class AudioActivNotificationView extends ActivNotificationView<AudioOutput> {

    public AudioActivNotificationView(Context context, String name, int iconId) {
        super(context, name, iconId);
    }

    @Override
    public Output initServiceOutput() {
        return new Output();
    }

    public class Output extends ActivNotificationView<AudioOutput>.Output implements AudioOutput {
        @Override
        public void updateAudioUi(AudioInput input) {}

        @Override
        public void noInternet() {

        }

        @Override
        public void onProgress(float bufferPosition, long bufferedPosition) {

        }

        @Override
        public void onStateChange(int state) {

        }

        @Override
        public void onAudioFocusChange(int audioFocusChange) {

        }

    }
}
