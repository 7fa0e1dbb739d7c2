/*
 * Holds the two layout resource ids for the audio screen and its configuration screen.
 */
package com.allalio.goliazapp.activities.audios

import com.allalio.goliazapp.R

class AudiosConfig {
    companion object {
        const val AUDIO_LAYOUT = R.layout.activity_audio
        const val AUDIO_CONFIG_LAYOUT = R.layout.activity_config_audio_exo_linear
    }
}
