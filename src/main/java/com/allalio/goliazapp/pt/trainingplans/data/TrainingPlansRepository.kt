/*
 * Single shared store of training plans that adds id lookup: a linear scan that returns the first
 * match, or null when no plan matches or there are no items.
 */
package com.allalio.goliazapp.pt.trainingplans.data

import com.allalio.goliazapp.pt.trainingplans.models.TrainingPlan
import com.allalio.goliazapp.shared.repository.BaseRepository

object TrainingPlansRepository: BaseRepository<TrainingPlan>(),
        ITrainingPlansRepository {

    override fun getItemWith(id: Int): TrainingPlan? {
        getItems()?.forEach {
            if (it.id == id) return it
        }

        return null
    }
}
