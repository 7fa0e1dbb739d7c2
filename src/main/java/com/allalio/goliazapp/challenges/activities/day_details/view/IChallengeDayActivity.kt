/*
 * Screen-side callbacks for the day details view: starting a download, its progress and its end,
 * error messages, and filling in the header, the description, the exercise list and the button
 * state.
 */
package com.allalio.goliazapp.challenges.activities.day_details.view

import com.allalio.goliazapp.challenges.activities.day_details.models.DayDetailsItem

interface IChallengeDayActivity {

    fun startDownloadingVideo(id: Int, position: Int)
    fun onVideoDownloadFinished(items: ArrayList<DayDetailsItem>)
    fun setDownloadProgress(progressPercentage: Int)
    fun showWorkoutNotLoadedToast()
    fun showWrongReportError()
    fun showNoInternetSnackBar()

    fun initializeHeader(challengeName: String?, dayName: String?, dayLabel: String?, bgImage: String?)
    fun initializeDescription(description: String)
    fun initializeExosList(items: ArrayList<DayDetailsItem>)
    fun updateButton(isEnabled: Boolean)
}
