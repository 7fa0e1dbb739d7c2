/*
 * Contract for crosstraining display formatting, implemented by CrosstrainingHelper's companion
 * object; it returns strings and a drawable resource id.
 */
package com.allalio.goliazapp.activities.crosstraining.helpers

import com.allalio.goliazapp.pt.model.WorkloadDay

interface ICrosstrainingHelper {
    fun getFreeActivityDoneValue(isDoneInCurrentPT: Boolean?, day: WorkloadDay, rawName: String) : String
    fun getDoneValue(value: Int) : String
    fun getPbIcon() : Int
}
