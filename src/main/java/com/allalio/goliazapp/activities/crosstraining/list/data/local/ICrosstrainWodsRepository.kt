/*
 * Contract for looking up a stored workout by id, giving null when absent.
 */
package com.allalio.goliazapp.activities.crosstraining.list.data.local

import com.allalio.goliazapp.activities.workout.models.Workout

interface ICrosstrainWodsRepository {
    fun getItemWith(id: Long): Workout?
}
