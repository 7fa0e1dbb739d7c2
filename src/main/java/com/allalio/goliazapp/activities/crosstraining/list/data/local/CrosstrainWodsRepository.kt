/*
 * Singleton workout store built on BaseRepository that adds lookup by id over the shared item
 * list.
 */
package com.allalio.goliazapp.activities.crosstraining.list.data.local

import com.allalio.goliazapp.activities.workout.models.Workout
import com.allalio.goliazapp.shared.repository.BaseRepository

object CrosstrainWodsRepository : BaseRepository<Workout>(), ICrosstrainWodsRepository {
    /**
     * Returns the first workout whose id matches, or null when none matches or no list is stored.
     */
    override fun getItemWith(id: Long): Workout? {
        return getItems()?.firstOrNull { it.getId() == id }
    }
}
