/*
 * Callback a plan card uses to report its clicked adapter position.
 */
package com.allalio.goliazapp.pt.trainingplans.scopes.view

interface ITrainingPlanViewHolder
{
    fun onTrainingPlanClick(position: Int)
}
