/*
 * Actions the PT setup screen hands to its presenter: loading setup data, paging, and creating,
 * updating or closing the PT.
 */
package com.allalio.goliazapp.pt.pt_holder.presentation

interface IPTSetupHolderPresenter {
    fun initSetup()
    fun initialize()
    fun updatePT()
    fun addPt()
    fun createPT()
    fun closePT()
    fun navigateToVideo(exoId: Int)
    fun checkSetupStatus(lastItem: Boolean)
    fun destroy()
    fun startWeek()
    fun handlePageChange(currentItem: Int)
    fun handleBackClick(currentItem: Int)
}
