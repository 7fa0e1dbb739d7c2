/*
 * View side of the workload overview, receiving a training plan description that it renders as
 * HTML.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.overview.view

interface IWorkloadOverviewFragment{
    fun loadDescription(description: String)
}
