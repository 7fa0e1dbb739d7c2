/*
 * Singleton repository over the base repository's items, with a linear lookup by id.
 */
package com.allalio.goliazapp.activities.weights.workouts.data.local

import com.allalio.goliazapp.activities.workout.models.Workout
import com.allalio.goliazapp.shared.repository.BaseRepository

object WeightWodsRepository: BaseRepository<Workout>(), IWeightWodsRepository {

    //节点_Workouts_逻辑0.查找单个动作
    override fun getItemWith(id: Long): Workout? {
        // Returns the first match; a null item list or no match yields null.
        getItems()?.forEach {
            if (it.id == id) {
                return it
            }
        }
        return null
    }

}
