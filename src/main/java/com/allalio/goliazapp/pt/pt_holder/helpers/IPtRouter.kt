/*
 * Navigation to a training plan's details screen, by plan id.
 */
package com.allalio.goliazapp.pt.pt_holder.helpers

import android.content.Intent

interface IPtRouter {
    fun navigateToTrainingPlanDetails(planId: Int)
    fun getTrainingPlanDetailsStartIntent(planId: Int): Intent
}
