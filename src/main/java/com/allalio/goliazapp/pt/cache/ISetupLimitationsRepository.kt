/*
 * Contract for the exercise limitations cache: building it from exercises, PT replacements and a
 * plan, marking equipment availability, updating one entry and exporting the chosen replacements.
 */
package com.allalio.goliazapp.pt.cache

import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.activities.exercises.model.ExoReplacements
import com.allalio.goliazapp.pt.trainingplans.models.TrainingPlan

interface ISetupLimitationsRepository {
    fun getReplacementsMap(): ArrayList<HashMap<String, Any>>
    fun setEquipmentLimitations()
    fun setExosWithLimitations(exos: ArrayList<Exercise>, ptLimitations: ArrayList<ExoReplacements.Replacement>, plan: TrainingPlan)
    fun updateItem(replacement: ExoReplacements)
}
