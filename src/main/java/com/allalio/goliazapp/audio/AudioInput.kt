/*
 * Query interface for an ActivService input bound to AudioOutput, exposing state, progress, focus
 * and a finish flag.
 */
package com.allalio.goliazapp.audio

import com.allalio.goliazapp.act.ActivService

interface AudioInput: ActivService.Input<AudioOutput> {

    fun getState(): Int

    fun getProgress(): FloatArray

    fun hasRequireFinish(): Boolean

    fun getFocusState(): Int
}
