/*
 * Its companion object implements IExercisesHelper, so callers reach the pbIcon drawable and
 * time-formatted done values through the ExercisesHelper class name.
 */
package com.allalio.goliazapp.activities.exercises.helpers

import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.utils.DateTimeUtils

class ExercisesHelper {
    companion object : IExercisesHelper {
        override val pbIcon: Int
            get() = R.drawable.ic_pb_icon_32dp

        override fun getDoneValue(value: Int): String {
            return DateTimeUtils.getTimeFormatted(value)
        }
    }
}
