/*
 * Declares a factory that builds the challenge workout report request task.
 */
package com.allalio.goliazapp.base.handlers

import android.content.Context

interface IRequestTaskFactory {
    fun getChallengeWorkoutReport(context: Context ,challengeId:Int , dayId:Int , doneTime:Int) : RT
}
