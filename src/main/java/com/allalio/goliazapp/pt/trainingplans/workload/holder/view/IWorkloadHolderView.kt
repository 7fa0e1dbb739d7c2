/*
 * Lists what the workload holder screen must show: plan name, week progress, dates and image,
 * pause state, and the finish-week button with its title, error and alert.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.holder.view

interface IWorkloadHolderView {
    fun setName(name: String?)
    fun setWeeks(currentWeek: Int, maxWeeks: Int)
    fun setDuration(startDate: String?, endDate: String?)
    fun loadImage(name: String?, id: Int)

    //Pause
    fun updatePauseState(isVisible: Boolean)
    fun setPauseDuration(startDate: String?)

    //Finish week
    fun showFinishWeekError(message: String?)
    fun showFinishWeekAlert()
    fun updateFinishButton(isVisible: Boolean, isEnabled: Boolean)
    fun updateFinishBtnTitle(isPtOnPause: Boolean, isLastWeek: Boolean)
}
