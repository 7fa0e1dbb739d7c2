/*
 * Looks up a Workout by id, returning null when none matches.
 */
package com.allalio.goliazapp.activities.routines.data.local

import com.allalio.goliazapp.activities.workout.models.Workout

interface IRoutinesRepository {
    fun getItemWith(id: Long): Workout?
}
