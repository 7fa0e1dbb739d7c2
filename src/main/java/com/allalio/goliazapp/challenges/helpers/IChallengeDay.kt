package com.allalio.goliazapp.challenges.helpers

import com.allalio.goliazapp.challenges.activities.day_details.models.DayDetailsItem
import com.allalio.goliazapp.challenges.model.ChallengeDay

/**
 * Contract for turning a challenge day's audio or WOD duties into detail rows with headers;
 * ChallengeHelper implements it.
 */
interface IChallengeDay {
    fun getDayDetailsItemsFromAudios(audio: ChallengeDay.Audio?): ArrayList<DayDetailsItem>
    fun getDayDetailsItemsFromWodX(wodx: ArrayList<ChallengeDay.WodX>?): ArrayList<DayDetailsItem>
    fun getHeaderDetailItem(title: String, round: Int): DayDetailsItem
}
