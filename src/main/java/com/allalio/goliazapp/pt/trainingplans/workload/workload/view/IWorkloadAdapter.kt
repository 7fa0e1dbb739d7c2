/*
 * Callback through which the workload list hands a tapped item to its owner.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.workload.view

import com.allalio.goliazapp.pt.trainingplans.workload.workload.models.WorkloadItem

interface IWorkloadAdapter {
    fun onWorkloadItemClick(item: WorkloadItem)
}
