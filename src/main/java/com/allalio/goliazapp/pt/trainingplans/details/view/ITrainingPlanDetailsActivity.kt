/*
 * Screen operations the details presenter calls to show a plan's fields, control the start button
 * and move on to setup for a plan id.
 */
package com.allalio.goliazapp.pt.trainingplans.details.view

interface ITrainingPlanDetailsActivity {
    fun setImage(image: String, id: Int)
    fun setName(name: String)
    fun setWeeks(weeks: Int)
    fun setCharacteristics(characteristicsStr: String)
    fun setWeeklyDays(days: Int)
    fun setWeeklyMinMax(min: Int, max: Int)
    fun setCardio(cardio: Int)
    fun setStrength(strength: Int)
    fun setHtmlText(description: String)
    fun setStartVisibility(isVisible: Boolean)
    fun showPTSetup(planId: Int)
    fun updateStartBtnTitle(isSubscriptionActive: Boolean)
}
