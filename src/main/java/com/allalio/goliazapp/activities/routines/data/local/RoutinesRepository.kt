/*
 * Singleton Workout store that returns the first item with a matching id, or null when getItems
 * gives null or has no match.
 */
package com.allalio.goliazapp.activities.routines.data.local

import com.allalio.goliazapp.activities.workout.models.Workout
import com.allalio.goliazapp.shared.repository.BaseRepository

object RoutinesRepository : BaseRepository<Workout>(), IRoutinesRepository {
    override fun getItemWith(id: Long): Workout? {
        return getItems()?.firstOrNull { it.id == id }
    }
}
