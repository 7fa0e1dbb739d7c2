/*
 * Presenter contract for the superset assessment start screen: set up the view and loop loading,
 * format time updates, leave for the questions with the elapsed time, and release loading.
 */
package com.allalio.goliazapp.activities.assessment.supersets.activity.presentation

import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo
import com.allalio.goliazapp.activities.workout.activity.model.ExoMedia

interface ISupersetAssessmentStartPresenter {
    val supersetExo : SupersetExo
    val exoMediaTime : Long

    fun initialize()
    fun handleTimeUpdate(time: Int)
    fun initLoopPager()
    fun getMediaFromExo(): ArrayList<ExoMedia>
    fun navigateToQuestions(time: Int)
    fun onDestroy()
}
