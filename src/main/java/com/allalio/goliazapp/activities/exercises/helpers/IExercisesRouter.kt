/*
 * Navigation contract for moving between exercises: showing an exercise, asking for its
 * configuration, or opening it for a result with a given time format.
 */
package com.allalio.goliazapp.activities.exercises.helpers

import com.allalio.goliazapp.activities.exercises.model.Exercise

interface IExercisesRouter {
    /**
     * Show next exercise
     */
    fun navigateToExerciseActivity(exercise: Exercise, hasPace: Boolean, goBack: Boolean)

    /**
     * Require to configure next exercise
     */
    fun navigateToExerciseConfig(exercise: Exercise)

    fun navigateToExerciseForResult(exercise: Exercise, timeFormat: Int)
}
