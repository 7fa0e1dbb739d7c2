/*
 * Builds the screens of the PT flow. The companion object returns a fresh fragment for each setup
 * and workload screen, and a router instance opens the training plan details activity from its
 * context. The plan id reaches both the setup holder fragment and the details activity under the
 * same "EXTRA_PLAN_ID" key.
 */
package com.allalio.goliazapp.pt.pt_holder.helpers

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.allalio.goliazapp.premium.subscription.view.fragments.PtSubscriptionFragment
import com.allalio.goliazapp.pt.pt_holder.view.PTSetupHolderFragment
import com.allalio.goliazapp.pt.setup.equipments.view.EquipmentPtFragment
import com.allalio.goliazapp.pt.setup.fitness.FitnessPtFragment
import com.allalio.goliazapp.pt.setup.limitations.view.LimitationsPtFragment
import com.allalio.goliazapp.pt.setup.rank.RankPtFragment
import com.allalio.goliazapp.pt.setup.setup.SetupPTFragment
import com.allalio.goliazapp.pt.trainingplans.details.view.TrainingPlanDetailsActivity
import com.allalio.goliazapp.pt.trainingplans.scopes.view.ScopesFragment
import com.allalio.goliazapp.pt.trainingplans.workload.holder.view.WorkloadHolderFragment
import com.allalio.goliazapp.pt.trainingplans.workload.nutrition.view.NutritionFragment
import com.allalio.goliazapp.pt.trainingplans.workload.overview.view.WorkloadOverviewFragment
import com.allalio.goliazapp.pt.trainingplans.workload.workload.view.KtWorkloadFragment

class PTRouter(var context: Context?) : IPtRouter {
    /**
     * Each getter below constructs a new fragment on every read, so reading a property twice
     * yields two distinct instances. Keep the result if the same fragment is needed again.
     */
    companion object : ICompanionPtSetupRouter {
        override val pTSubscriptionFragment: Fragment
            get() = PtSubscriptionFragment()
        override val setupFragment: Fragment
            get() = SetupPTFragment()
        override val rankPtFragment: Fragment
            get() = RankPtFragment()
        override val equipmentPtFragment: Fragment
            get() = EquipmentPtFragment()
        override val fitnessPtFragment: Fragment
            get() = FitnessPtFragment()
        override val limitationsPtFragment: Fragment
            get() = LimitationsPtFragment()
        override val scopesFragment: ScopesFragment
            get() = ScopesFragment()
        override val workloadHolderFragment: WorkloadHolderFragment
            get() = WorkloadHolderFragment()
        override val overviewFragment: WorkloadOverviewFragment
            get() = WorkloadOverviewFragment()
        override val nutritionFragment: NutritionFragment
            get() = NutritionFragment()
        override val workloadFragment: KtWorkloadFragment
            get() = KtWorkloadFragment()

        override fun getPTSetupHolderFragment(planId: Int): PTSetupHolderFragment {
            val bundle = Bundle().apply { putInt("EXTRA_PLAN_ID", planId) }
            return PTSetupHolderFragment().apply { arguments = bundle }
        }
    }

    override fun navigateToTrainingPlanDetails(planId: Int) {
        // With no context the intent is never built, and the safe call below skips startActivity,
        // so the call does nothing instead of failing.
        val i = if (context != null) getTrainingPlanDetailsStartIntent(planId) else null
        context?.startActivity(i)
    }

    override fun getTrainingPlanDetailsStartIntent(planId: Int): Intent {
        // Uses the router's current context as the source. Callers that only need the intent, for
        // example to start it themselves, can use this method without navigating.
        val i = Intent(context, TrainingPlanDetailsActivity::class.java)
        i.putExtra("EXTRA_PLAN_ID", planId)
        return i
    }
}
