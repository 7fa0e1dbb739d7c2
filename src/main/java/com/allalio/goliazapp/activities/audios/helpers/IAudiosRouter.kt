/*
 * Declares navigation from an audio exercise to its audio or configuration screen.
 */
package com.allalio.goliazapp.activities.audios.helpers

import com.allalio.goliazapp.activities.audios.model.AudioExo

interface IAudiosRouter {
    fun navigateToActivity(exo: AudioExo)

    fun navigateToAudioConfig(exo: AudioExo)
}
