/*
 * Formats values for audio exercises and challenge reports through a companion object that
 * implements IAudiosHelper, so calls go through the class name.
 */
package com.allalio.goliazapp.activities.audios.helpers

import com.allalio.goliazapp.R
import com.allalio.goliazapp.challenges.model.Challenge
import com.allalio.goliazapp.challenges.model.ChallengeDay
import com.allalio.goliazapp.shared.helpers.ActivityLabelHelper
import com.allalio.goliazapp.shared.utils.DateTimeUtils

class AudiosHelper {
    companion object : IAudiosHelper {
        override fun getPbIcon(): Int {
            return R.drawable.ic_pb_icon_32dp
        }

        override fun getDoneValue(value: Int?, audioType: Int?, singularLabel: String?, pluralLabel: String?): String {
            return when (audioType) {
                // Audio type 2 formats the value as a time. Other types give the count and a
                // label, so 3 becomes "3 " plus the label chosen for 3. A null input gives an
                // empty string.
                2 -> if (value != null)
                    DateTimeUtils.getTimeFormatted(value)
                else ""
                else -> if (value != null && singularLabel != null && pluralLabel != null)
                    value.toString() + " " + ActivityLabelHelper.Companion.getLabel(value, singularLabel, pluralLabel) else ""
            }
        }

        override fun getChallengeReportName(challenge: Challenge, day: ChallengeDay): String {
            // Yields the challenge name followed by " CHALLENGE", then a new line, then the day's
            // date label and name.
            return challenge.getName().toString() + " CHALLENGE\n" + day.date_label + " " + day.name
        }
    }
}
