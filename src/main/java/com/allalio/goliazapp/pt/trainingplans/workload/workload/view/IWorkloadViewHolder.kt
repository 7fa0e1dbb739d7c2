/*
 * Callback a row uses to report a tap by its adapter position.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.workload.view

interface IWorkloadViewHolder {
    fun onItemClick(position: Int)
}
