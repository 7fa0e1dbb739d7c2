/*
 * Callbacks for audio progress and state, plus a setup hook that receives an audio file along with
 * the state codes for failure and readiness.
 */
package com.allalio.goliazapp.activities.assessment.supersets.activity.service

import com.allalio.goliazapp.base.SPM

interface ISupersetAudioExoServiceListener {
    fun startProgress()

    fun notifyAudioState(state: Int)

    fun setupAudioPlayer(failState: Int, readyState: Int, audioFile: SPM.FileData)

    fun updateProgress(current: Int, max: Long)


}
