/*
 * Defines both sides of the workload screen: the presenter loads data, resolves a clicked item to
 * its planned day and navigates, while the view only receives list items and shows the
 * already-done error.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.workload.presentation

import com.allalio.goliazapp.pt.model.PersonalTrainer
import com.allalio.goliazapp.pt.model.WorkloadDay
import com.allalio.goliazapp.pt.trainingplans.workload.workload.models.WorkloadItem

interface WorkloadContract {
    interface IWorkloadPresenter {
        fun initialize()
        fun onDestroy()
        fun getWorkloadDay(item: WorkloadItem): WorkloadDay?
        fun handleClick(item: WorkloadItem)
        fun navigateToActivity(day: WorkloadDay?, pt: PersonalTrainer)
    }

    interface IWorkloadView {
        fun loadData(workloadData: ArrayList<WorkloadItem>)
        fun showActivityDoneError()
    }
}
