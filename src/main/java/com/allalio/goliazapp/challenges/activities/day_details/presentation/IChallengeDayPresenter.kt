/*
 * Operations the day screen calls on its presenter, from setup and start or video clicks to
 * detaching on destroy; ChallengeDayPresenter implements them.
 */
package com.allalio.goliazapp.challenges.activities.day_details.presentation

import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.challenges.activities.day_details.models.DayDetailsItem

interface IChallengeDayPresenter {
    fun downloadVideo(exo: Exercise, position: Int)

    fun handleStart()

    fun handleStartClick()

    fun handleVideoClick(item: DayDetailsItem, position: Int)

    fun initExoManager()

    fun initialize()

    fun loadExosFromManager()

    fun loadTicketWorkout()

    fun onDestroy()
}
