/*
 * Defines the presenter operations the supersets configuration screen calls, covering setup,
 * weight selection and navigation.
 */
package com.allalio.goliazapp.activities.weights.supersets.supersets_config.presentation

interface ISupersetsConfigPresenter {
    fun getActivityId(): Long
    fun getVideoResource(): String?
    fun getWeightIndex(liftTarget: Int): Int
    fun hasMedia(): Boolean
    fun initLevelBar()
    fun initPoints()
    fun initReps()
    fun initPb()
    fun initWeight()
    fun navigateToAssessmentActivity()
    fun navigateToSupersetActivity()
    fun setTitle()
    fun setWeight(position: Int)
    fun setWorkoutName(name: String)
}
