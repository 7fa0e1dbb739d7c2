/*
 * Callbacks an ActivService output receives for audio state, focus and progress changes, lost
 * connectivity and UI refreshes.
 */
package com.allalio.goliazapp.audio

import com.allalio.goliazapp.act.ActivService

interface AudioOutput : ActivService.Output {

    fun onStateChange(state: Int)

    fun onAudioFocusChange(state: Int)

    fun onProgress(current: Float, max: Long)

    fun noInternet()

    fun updateAudioUi(input: AudioInput)
}
