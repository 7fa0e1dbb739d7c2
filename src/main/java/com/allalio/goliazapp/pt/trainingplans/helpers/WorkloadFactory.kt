/*
 * Flattens PlanWorkload entries into WorkloadItem rows for display. getWorkloadData walks the
 * workloads in order and adds a header row titled with each day. It then adds one row per
 * activity, built from TrainingPlanHelper lookups on that activity and the PersonalTrainer. The
 * nullable Context is shared by the header titles and the helper; without it, headers get an empty
 * title.
 */
package com.allalio.goliazapp.pt.trainingplans.helpers

import android.content.Context
import androidx.fragment.app.Fragment
import com.allalio.goliazapp.R
import com.allalio.goliazapp.pt.model.PersonalTrainer
import com.allalio.goliazapp.pt.model.PlanWorkload
import com.allalio.goliazapp.pt.model.WorkloadDay
import com.allalio.goliazapp.pt.pt_holder.helpers.PTRouter
import com.allalio.goliazapp.pt.trainingplans.workload.workload.models.WorkloadItem
import com.allalio.goliazapp.save.models.PlanPost

class WorkloadFactory(var context: Context?) : IWorkloadFactory {
    override fun getPlanPostModel(name: String): PlanPost {
        return PlanPost(name)
    }

    /**
     * A null workload gives an empty list, and one TrainingPlanHelper is made per call and reused
     * for every workload. Example: two workloads with 3 and 2 activities give 7 items: a header, 3
     * rows, a header, then 2 rows.
     */
    override fun getWorkloadData(workload: ArrayList<PlanWorkload>?, pt: PersonalTrainer): ArrayList<WorkloadItem> {
        val planHelper = TrainingPlanHelper(context)
        val result = ArrayList<WorkloadItem>()

        workload?.let {
            for (plan in workload) {
                result.add(getWorkloadHeader(plan))
                result.addAll(getWorkloadItems(plan.activities, pt, planHelper))
            }
        }

        return result
    }

    /**
     * Only the title carries data here: the first flag is true where activity rows pass false, and
     * the numeric slots that rows fill with id, image and icon hold -1.
     */
    override fun getWorkloadHeader(workload: PlanWorkload): WorkloadItem {
        return WorkloadItem(
            true,
            -1,
            null,
            null,
            context?.getString(R.string.day_x, workload.day) ?: "",
            -1,
            -1,
            false,
            false,
            false,
            "",
            null,
            null
        )
    }

    /**
     * Produces one row per activity in list order; planHelper is passed in so getWorkloadData can
     * share one instance across all workloads.
     */
    override fun getWorkloadItems(activities: ArrayList<WorkloadDay>, pt: PersonalTrainer, planHelper: TrainingPlanHelper): ArrayList<WorkloadItem> {
        val workloadItems = ArrayList<WorkloadItem>()

        for (activity in activities) {
            val name = planHelper.getWorkloadDayName(activity, pt)
            val image = planHelper.getWorkloadDayActivityImage(activity)
            val pbIcon = planHelper.getWorkloadDayPbIcon(activity)
            // isPb, and isThreeMoon below for non-superset days, stay null when the activity has
            // no report.
            val isPb = activity.report?.isPb
            val doneInCurrentPT = planHelper.isDayDoneInCurrentPT(activity, pt)
            val doneValue = planHelper.getWorkloadDayDoneValue(activity, pt)

            // Superset days never show three moons
            var isThreeMoon: Boolean? = activity.report?.isThreeMoons
            if (activity.type == WorkloadDay.ActivityType.SUPERSET) {
                isThreeMoon = false
            }

            workloadItems.add(
                WorkloadItem(
                    false,
                    activity.id,
                    activity.activityId,
                    activity.subActivityId,
                    name,
                    image,
                    pbIcon,
                    isPb,
                    isThreeMoon,
                    doneInCurrentPT,
                    doneValue,
                    activity.coachNote,
                    activity.coachInstruction
                )
            )
        }

        return workloadItems
    }

    /**
     * Index i of getFragments pairs with index i of getTabNames (workload, nutrition, overview),
     * so adding or moving a tab needs both lists changed together.
     */
    companion object : ICompanionWorkloadFactory {
        override fun getFragments(): ArrayList<Fragment> {
            val fragments = ArrayList<Fragment>()

            fragments.add(PTRouter.workloadFragment)
            fragments.add(PTRouter.nutritionFragment)
            fragments.add(PTRouter.overviewFragment)

            return fragments
        }

        override fun getTabNames(context: Context): ArrayList<String> {
            val tabs = ArrayList<String>()

            tabs.add(context.getString(R.string.workload))
            tabs.add(context.getString(R.string.fragment_profile_title_nutrition))
            tabs.add(context.getString(R.string.overview))

            return tabs
        }
    }
}
