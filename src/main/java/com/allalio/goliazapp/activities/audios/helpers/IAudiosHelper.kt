/*
 * Declares the formatting contract for audio exercises: a progress icon resource, a done-value
 * string and a challenge report name.
 */
package com.allalio.goliazapp.activities.audios.helpers

import com.allalio.goliazapp.challenges.model.Challenge
import com.allalio.goliazapp.challenges.model.ChallengeDay

interface IAudiosHelper {
    fun getPbIcon(): Int

    fun getDoneValue(value: Int?, audioType: Int?, singularLabel: String?, pluralLabel: String?): String

    fun getChallengeReportName(challenge: Challenge, day:ChallengeDay): String
}
