/*
 * Contract for turning a trainer's plan workloads into one flat WorkloadItem list for display.
 * Each PlanWorkload becomes a header item followed by one item per WorkloadDay, built with a
 * TrainingPlanHelper; it can also create a PlanPost from a name.
 */
package com.allalio.goliazapp.pt.trainingplans.helpers

import com.allalio.goliazapp.pt.model.PersonalTrainer
import com.allalio.goliazapp.pt.model.PlanWorkload
import com.allalio.goliazapp.pt.model.WorkloadDay
import com.allalio.goliazapp.pt.trainingplans.workload.workload.models.WorkloadItem
import com.allalio.goliazapp.save.models.PlanPost

interface IWorkloadFactory {
    fun getPlanPostModel(name: String): PlanPost
    fun getWorkloadData(workload: ArrayList<PlanWorkload>?, pt: PersonalTrainer): ArrayList<WorkloadItem>
    fun getWorkloadHeader(workload: PlanWorkload): WorkloadItem
    fun getWorkloadItems(
        activities: ArrayList<WorkloadDay>,
        pt: PersonalTrainer,
        planHelper: TrainingPlanHelper
    ): ArrayList<WorkloadItem>
}
