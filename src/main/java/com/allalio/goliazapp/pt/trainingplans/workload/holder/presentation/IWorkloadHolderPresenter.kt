package com.allalio.goliazapp.pt.trainingplans.workload.holder.presentation

/**
 * The finish button state is a pair of flags; the implementation reads them as short workout
 * enabled, then long workout enabled.
 */
interface IWorkloadHolderPresenter {
    /**
     * @return true if this button can finish pt week, false otherwise.
     */
    fun canFinishWeek(): Boolean

    /**
     * Updates the finish button from the current week status.
     */
    fun checkWeekStatus()

    /**
     * Quits the PT.
     */
    fun closePT()

    /**
     * Finishes the week.
     */
    fun finishWeek()

    /**
     * Returns the finish button states for the current week.
     */
    fun getWeekStatus(): Pair<Boolean, Boolean>

    /**
     * Handles changes to the viewpager, so it can decide if the ptButton can still be used.
     *
     * @param position : Current page position.
     */
    fun handlePageSelected(position: Int)

    /**
     * Handles first checks.
     */
    fun initialize()

    /**
     * Loads information related to the current PT plan.
     */
    fun loadPlanInfo()

    /**
     * When the finish button is clicked.
     */
    fun onFinishClick()
}
