/*
 * Declares the factory for the fragments of the PT setup and training plan screens. PTRouter's
 * companion object implements it, so callers reach these screens through the class rather than
 * through an instance.
 */
package com.allalio.goliazapp.pt.pt_holder.helpers

import androidx.fragment.app.Fragment

import com.allalio.goliazapp.pt.pt_holder.view.PTSetupHolderFragment
import com.allalio.goliazapp.pt.trainingplans.scopes.view.ScopesFragment
import com.allalio.goliazapp.pt.trainingplans.workload.holder.view.WorkloadHolderFragment
import com.allalio.goliazapp.pt.trainingplans.workload.nutrition.view.NutritionFragment
import com.allalio.goliazapp.pt.trainingplans.workload.overview.view.WorkloadOverviewFragment
import com.allalio.goliazapp.pt.trainingplans.workload.workload.view.KtWorkloadFragment

interface ICompanionPtSetupRouter {
    val fitnessPtFragment: Fragment

    val equipmentPtFragment: Fragment

    val limitationsPtFragment: Fragment

    val rankPtFragment: Fragment

    val setupFragment: Fragment

    val pTSubscriptionFragment: Fragment

    /**
     * Unlike the properties, this takes a plan id, which the implementation stores in the new
     * fragment's arguments.
     */
    fun getPTSetupHolderFragment(planId: Int): PTSetupHolderFragment

    val scopesFragment: ScopesFragment

    val workloadHolderFragment: WorkloadHolderFragment

    val overviewFragment: WorkloadOverviewFragment

    val nutritionFragment: NutritionFragment

    val workloadFragment: KtWorkloadFragment
}
