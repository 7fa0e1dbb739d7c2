/*
 * View commands that PTSetupHolderFragment implements and hands to its presenter: pager
 * navigation, button and icon updates, dialogs and page-set selection.
 */
package com.allalio.goliazapp.pt.pt_holder.view

interface ISetupFragment {
    fun refreshPTInfo()
    fun showWorkload()
    fun updateBackIcon(isExit: Boolean)
    fun goToPreviousPage(currentItem: Int)
    fun updateNextButton(isNext: Boolean)
    fun showAbortPlanDialog()
    fun notifyAdapterWith(isSetupCompleted: Boolean, isFitnessCompleted: Boolean)
    fun showErrorDialog()
}
