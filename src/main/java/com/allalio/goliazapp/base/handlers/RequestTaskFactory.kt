/*
 * Companion implementation of IRequestTaskFactory, callable through the class name, that builds
 * the challenge report request.
 */
package com.allalio.goliazapp.base.handlers

import android.content.Context

class RequestTaskFactory {
    companion object : IRequestTaskFactory {
        override fun getChallengeWorkoutReport(context: Context ,challengeId:Int , dayId:Int , doneTime:Int) : RT {
            val rt = RT(context, RT.CHALLENGE_REPORT)
                    .setParams("challenge", challengeId, "challenge_day", dayId) as RT

            // done_time is sent only when doneTime is 0 or more.
            if (doneTime > -1) {
                rt.addParams("done_time", doneTime)
            }

            return rt
        }
    }
}
