/*
 * Contract for navigation out of the crosstraining screens, letting callers open the config,
 * exercise config and exercise screens without building intents themselves.
 */
package com.allalio.goliazapp.activities.crosstraining.helpers

import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.activities.workout.models.Workout

interface ICrosstrainingRouter {
    fun navigateToConfig(workout: Workout, type: Int)
    fun navigateToCrossExoConfig(exercise: Exercise)
    fun navigateToCrosstrainingExo(exercise: Exercise, meters: Int)
}
