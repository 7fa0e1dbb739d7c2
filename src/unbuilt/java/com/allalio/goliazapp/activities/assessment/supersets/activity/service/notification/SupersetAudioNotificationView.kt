/*
 * Supplies a notification view whose service output ignores every event. The title and time are
 * passed unchanged to ActivNotificationView. Updates sent to this output therefore change nothing
 * here.
 */
package com.allalio.goliazapp.activities.assessment.supersets.activity.service.notification

import android.content.Context

import com.allalio.goliazapp.act.ActivNotificationView
import com.allalio.goliazapp.audio.AudioInput
import com.allalio.goliazapp.audio.AudioOutput

class SupersetAudioNotificationView(var context: Context, var titleString: String, var time: Int) :
    ActivNotificationView<AudioOutput>(context, titleString, time) {

    override fun initServiceOutput(): AudioOutput {
        return Output()
    }

    /**
     * Each of its nine overrides has an empty body, so none of them has any effect.
     */
    class Output : AudioOutput {

        override fun finish(time: Int) {}

        override fun updateAudioUi(input: AudioInput) {}

        override fun noInternet() {}

        override fun onProgress(current: Float, max: Long) {}

        override fun onCountDown(cd: Int) {}

        override fun onStateChange(state: Int) {}

        override fun onAudioFocusChange(state: Int) {}

        override fun onPreStart() {}

        override fun onTimeUpdate(time: Int) {}

    }

}
