/*
 * Actions the training plan details screen asks of its presenter: loading, weekly text and moving
 * on.
 */
package com.allalio.goliazapp.pt.trainingplans.details.presentation

import com.allalio.goliazapp.pt.trainingplans.models.TrainingPlan

interface ITrainingPlanDetailsPresenter {
    fun loadPlan()
    fun onNextButtonClick()
    fun setWeekly(plan: TrainingPlan)
}
