/*
 * Sets out the screen changes for a workout: configuration, weights configuration and starting it.
 */
package com.allalio.goliazapp.activities.workout.helpers

import com.allalio.goliazapp.activities.workout.models.Workout

interface IWorkoutsRouter {
    fun navigateToConfig(workout: Workout)
    fun navigateToWeightsConfig(workout: Workout)
    fun navigateToWorkout(workout: Workout, hasPace: Boolean, isBeepEnabled: Boolean)
}
