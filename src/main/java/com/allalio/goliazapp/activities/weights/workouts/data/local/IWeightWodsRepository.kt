/*
 * Lookup contract for a weight workout by id; null when absent.
 */
package com.allalio.goliazapp.activities.weights.workouts.data.local

import com.allalio.goliazapp.activities.workout.models.Workout

interface IWeightWodsRepository {
    fun getItemWith(id: Long): Workout?
}
