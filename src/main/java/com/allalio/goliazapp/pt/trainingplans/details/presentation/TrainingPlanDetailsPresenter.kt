/*
 * Drives the plan details screen. On construction it registers as a data listener on the shared
 * TrainingPlansManager and fills the view from the plan with the given id. When that plan is not
 * yet available, it asks the manager for scopes, and the finish callback for RT.PT_PLAN_GET_SCOPES
 * runs loadPlan again. The owning activity must call onDestroy so the attach made in init is
 * undone.
 */
package com.allalio.goliazapp.pt.trainingplans.details.presentation

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.pt.trainingplans.details.view.ITrainingPlanDetailsActivity
import com.allalio.goliazapp.pt.trainingplans.helpers.TrainingPlanHelper
import com.allalio.goliazapp.pt.trainingplans.models.TrainingPlan
import com.allalio.goliazapp.pt.trainingplans.services.TrainingPlansManager

class TrainingPlanDetailsPresenter (private val planId: Int, var view: ITrainingPlanDetailsActivity): ITrainingPlanDetailsPresenter, DataManager.IDataListener {
    private val trainingPlanManager = DataManager.getManager(TrainingPlansManager::class.java)

    init {
        trainingPlanManager.attach(this)
        loadPlan()
    }

    override fun loadPlan() {
        val planBy = trainingPlanManager.getPlanBy(planId)
        if (planBy != null) {
            planBy.let {
                it.images?.thumb?.let { thumb ->
                    view.setImage(thumb, it.id)
                }
                view.setWeeks(it.weeks)
                view.setName(it.name)
                view.setCharacteristics(TrainingPlanHelper.getCharacteristicsText(it.characteristics, trainingPlanManager.getCharacteristics()))
                setWeekly(it)
                view.setCardio(it.cardio)
                view.setStrength(it.strength)
                view.setHtmlText(it.description)
                // A null coming-soon flag leaves the start button's visibility as it was.
                it.isComingSoon?.let { c ->
                    view.setStartVisibility(!c)
                }
            }
        } else {
            // No plan yet, so request scopes; their finish callback reloads this screen.
            trainingPlanManager.requestScopes()
        }
        // Runs whether or not the plan was found; with no user, the button title stays unchanged.
        trainingPlanManager.getUser()?.let {
            view.updateStartBtnTitle(it.isSubscriptionActive)
        }
    }

    override fun setWeekly(plan: TrainingPlan) {
        val minDaysWeek = plan.minDaysWeek
        val maxDaysWeek = plan.maxDaysWeek

        // Equal bounds such as 3 and 3 show a single day count; bounds of 2 and 4 show a range.
        if (minDaysWeek == maxDaysWeek) {
            view.setWeeklyDays(minDaysWeek)
        } else {
            view.setWeeklyMinMax(minDaysWeek, maxDaysWeek)
        }
    }

    override fun onStartLoading(id: Int) {

    }

    override fun onFinishLoading(id: Int, data: Any?) {
        when (id) {
            // Only the scopes result matters here; every other finished request is ignored.
            RT.PT_PLAN_GET_SCOPES -> loadPlan()
            else -> {}
        }
    }

    override fun onDataChanged(id: Int, obj: Any?) {

    }

    fun onDestroy() {
        // Reverses the attach from init.
        trainingPlanManager.detach(this)
    }

    override fun onNextButtonClick() {
        view.showPTSetup(planId)
    }
}
