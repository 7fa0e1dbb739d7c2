/*
 * Lists the calls the presenter makes to drive the duties screen: list updates, the button and
 * completed state, the background, dialogs and video download progress.
 * ChallengeInitialDutiesActivity implements it, and its hideProgressDialog comes from the
 * activity's base class.
 */
package com.allalio.goliazapp.challenges.activities.initial_duties.view

import com.allalio.goliazapp.challenges.activities.initial_duties.models.InitialDutiesItem
import com.allalio.goliazapp.challenges.model.ChallengeDay

interface IChallengeInitialDutiesActivity {

	fun checkDuties(day: ChallengeDay?, dutiesAreDone: Boolean)

	fun finishActivity()

	fun initializeBackground(imageUrl: String)

	fun initializeDescription(hasHolds: Boolean)

	fun notifyDataSetChanged()

	fun setDownloadProgress(progressPercentage: Int)

	fun showIncompleteError()

	fun showReportDutyError()

	fun showSavingDutyDialog()

	fun hideProgressDialog()

	fun startDownloadingVideo(id: Long, position: Int)

	fun updateDuties(items: ArrayList<InitialDutiesItem>, day: ChallengeDay?, dutiesAreDone: Boolean)

	fun updateLoading(isLoading: Boolean, hasError: Boolean)

	fun onVideoDownloadFinished()
}
