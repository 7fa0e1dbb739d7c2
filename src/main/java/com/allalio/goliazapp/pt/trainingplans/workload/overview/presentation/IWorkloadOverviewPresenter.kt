/*
 * Contract for a presenter that is started with initialize and released with onDestroy.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.overview.presentation

interface IWorkloadOverviewPresenter{
    fun initialize()
    fun onDestroy()
}
