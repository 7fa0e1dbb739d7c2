/*
 * Declares conversions of challenge day data into items for the initial duties and day details
 * screens.
 */
package com.allalio.goliazapp.challenges.helpers

import com.allalio.goliazapp.challenges.activities.day_details.models.DayDetailsItem
import com.allalio.goliazapp.challenges.activities.initial_duties.models.InitialDutiesItem
import com.allalio.goliazapp.challenges.model.ChallengeDay

interface IChallengeMapper {
    /**
     * Accepts a null duties list but always returns a non-null list.
     */
    fun mapChallengeToInitialDutiesItem(duties: ArrayList<ChallengeDay.InitialDuty>?): ArrayList<InitialDutiesItem>

    fun mapChallengeDayToDetailItem(day: ChallengeDay): ArrayList<DayDetailsItem>
}
