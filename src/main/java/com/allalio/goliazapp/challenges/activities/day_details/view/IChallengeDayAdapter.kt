/*
 * Receives a clicked exercise row with its item and adapter position.
 */
package com.allalio.goliazapp.challenges.activities.day_details.view

import com.allalio.goliazapp.challenges.activities.day_details.models.DayDetailsItem

interface IChallengeDayAdapter {
    fun onVideoClick(item: DayDetailsItem, position: Int)
}
