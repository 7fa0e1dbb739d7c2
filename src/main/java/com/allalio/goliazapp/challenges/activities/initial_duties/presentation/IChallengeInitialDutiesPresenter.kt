package com.allalio.goliazapp.challenges.activities.initial_duties.presentation

import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.challenges.activities.initial_duties.models.InitialDutiesItem

interface IChallengeInitialDutiesPresenter {

    /**
     * Loads challenges and exercises, or reuses them if both are already loaded.
     */
    fun initialize()

    fun onDestroy()

    fun requestItemsUpdate()

    /**
     * Has an effect only while a duty is in progress.
     */
    fun updateItems()

    /**
     * Reports only the current duty, if one is set.
     */
    fun sendDuty()

    fun onRefresh()

    /**
     * Starts the download, and the view shows its progress until it finishes.
     */
    fun downloadVideo(exo: Exercise, position: Int)

    /**
     * Does the user have any hold duties to realize ?
     *
     * @return boolean
     */
    fun hasHolds(): Boolean

    /**
     * Are all the duties done ?
     *
     * @return boolean
     */
    fun dutiesAreDone(): Boolean

    /**
     * Handle a video click - If it is already downloaded, we launch the [.navigateToVideoActivity]
     * Otherwise we launch the [.downloadVideo]
     *
     * @param item     the recyclerview item with the duty and the downloaded boolean.
     * @param position the position of the item clicked.
     */
    fun handleVideoClick(item: InitialDutiesItem, position: Int)

    /**
     * Handle the result we get from the View
     * depending on the exercise TimeFormat we'll decide if we'll send challenge or NOT
     *
     * @param result The duty state
     */
    fun handleDutyOnResult(result: Int)

    /**
     * Handle the duty  we get from the View
     * we'll send the duty.
     *
     * @param valueDone The duty state
     */
    fun handleDutyPerformed(valueDone: Int)

    /**
     * Launch the VideoActivity for a specific exo.
     *
     * @param exo :the exercise to navigate to
     */
    fun navigateToVideoActivity(exo: Exercise)

    /**
     * Navigate to an intent the activity of exercises
     *
     * @param item the recyclerview item with the duty and the downloaded boolean
     */
    fun navigateToExerciseActivity(item: InitialDutiesItem)

    /**
     * Navigate to the activity to share our challenge - implemented from [.dutiesAreDone] return
     */
    fun navigateToSaveScreen()
}
