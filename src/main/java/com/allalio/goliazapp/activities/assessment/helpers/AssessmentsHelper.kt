/*
 * Formats the result text shown for completed strength and superset assessments.
 */
package com.allalio.goliazapp.activities.assessment.helpers

import com.allalio.goliazapp.shared.helpers.ActivityLabelHelper
import com.allalio.goliazapp.shared.utils.DateTimeUtils

class AssessmentsHelper {

    companion object : IAssessmentsHelper {

        /**
         * Type 1 counts reps, so 12 gives "12 " plus the reps label; any other type formats value
         * as a time.
         */
        override fun getStrengthDoneValue(value: Int, type: Int): String {
            return if(type == 1) {
                "$value ${ActivityLabelHelper.getRepsLabel(value)}"
            } else {
                DateTimeUtils.getTimeFormatted(value)
            }
        }

        /**
         * With value 20 and secondaryValue 3 this gives "3 X 20 " plus the getKgsLabel text.
         */
        override fun getSupersetDoneValue(value: Int, secondaryValue : Int): String {
            return "$secondaryValue X $value ${ActivityLabelHelper.getKgsLabel(value)}"
        }

    }

}
