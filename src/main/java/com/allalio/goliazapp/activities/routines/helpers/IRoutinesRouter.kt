/*
 * Declares navigation to the routine screen and to routine configuration, each taking a possibly
 * null workout.
 */
package com.allalio.goliazapp.activities.routines.helpers

import com.allalio.goliazapp.activities.workout.models.Workout

interface IRoutinesRouter {
    fun navigateToRoutineActivity(workout: Workout?, hasPace: Boolean)

    fun navigateToRoutineConfig(wod: Workout?, type: Int)
}
