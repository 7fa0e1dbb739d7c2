/*
 * Gives one shared store of workouts, inherited from BaseRepository, and finds a workout by id.
 */
package com.allalio.goliazapp.activities.workout.data.cache

import com.allalio.goliazapp.activities.workout.models.Workout
import com.allalio.goliazapp.shared.repository.BaseRepository

object WorkoutsRepository: BaseRepository<Workout>(), IWorkoutsRepository {

    override fun getItemWith(id: Long): Workout? {
        // Linear scan over the cached list: returns the first workout whose id matches, or null
        // when nothing matches or no list is cached.
        return getItems()?.find {workout ->
            workout.id == id
        }
    }

}
