/*
 * Formats crosstraining values for display: a text for a free activity, a formatted time and a
 * drawable id. The methods live on the companion object, so callers reach them through the class
 * name typed as an ICrosstrainingHelper.
 */
package com.allalio.goliazapp.activities.crosstraining.helpers

import com.allalio.goliazapp.R
import com.allalio.goliazapp.pt.model.WorkloadDay
import com.allalio.goliazapp.shared.helpers.ActivityLabelHelper
import com.allalio.goliazapp.shared.utils.DateTimeUtils
import com.allalio.goliazapp.shared.utils.Utilities

class CrosstrainingHelper {
    companion object : ICrosstrainingHelper {
        override fun getFreeActivityDoneValue(isDoneInCurrentPT: Boolean?, day: WorkloadDay, rawName: String ) : String {
            return if(isDoneInCurrentPT == true) {
                // When done in the current plan, the report's secondary value goes through
                // Utilities.metersToK; with no report or no secondary value the result is an empty
                // string.
                day.getReport()?.secondaryValue?.let { Utilities.metersToK(it) } ?: kotlin.run { "" }
            } else {
                val value = day.getRepsKm()?.toInt()
                val l = ActivityLabelHelper.getFreeCrosstraingLabel()
                "$value $l $rawName"
            }
        }

        override fun getDoneValue(value: Int) : String {
            return DateTimeUtils.getTimeFormatted(value)
        }

        override fun getPbIcon() : Int {
            return R.drawable.ic_pb_icon_32dp
        }

    }
}
