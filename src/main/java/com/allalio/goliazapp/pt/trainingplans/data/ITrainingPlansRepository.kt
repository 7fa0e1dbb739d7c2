/*
 * Contract for looking up one training plan by its id, or null.
 */
package com.allalio.goliazapp.pt.trainingplans.data

import com.allalio.goliazapp.pt.trainingplans.models.TrainingPlan

interface ITrainingPlansRepository {
    fun getItemWith(id: Int): TrainingPlan?
}
