/*
 * Pairs a day number with the WorkloadDay activities listed for that day.
 */
package com.allalio.goliazapp.pt.model

import java.util.ArrayList

data class PlanWorkload(
    var day: Int,
    var activities: ArrayList<WorkloadDay>
)
