/*
 * Declares a lookup of a single workout by its id.
 */
package com.allalio.goliazapp.activities.workout.data.cache

import com.allalio.goliazapp.activities.workout.models.Workout

interface IWorkoutsRepository {
    fun getItemWith(id: Long): Workout?
}
