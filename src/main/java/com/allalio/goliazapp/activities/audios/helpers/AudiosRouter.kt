/*
 * Starts the audio screen or the audio configuration screen for an exercise, building each intent
 * from the held context.
 */
package com.allalio.goliazapp.activities.audios.helpers

import android.content.Context
import com.allalio.goliazapp.activities.audios.audioactivity.view.AudioActivity
import com.allalio.goliazapp.activities.audios.audioconfig.view.AudioExoConfigActivity
import com.allalio.goliazapp.activities.audios.model.AudioExo

class AudiosRouter(var context: Context?) : IAudiosRouter {
    override fun navigateToActivity(exo: AudioExo) {
        context.let {
            // When context is null, the safe call skips the whole call, so it!! is never
            // evaluated.
            context?.startActivity(AudioActivity.getStartIntent(it!!, exo))
        }
    }

    override fun navigateToAudioConfig(exo: AudioExo) {
        context.let {
            context?.startActivity(AudioExoConfigActivity.getStartIntent(it!!, exo))
        }
    }
}
