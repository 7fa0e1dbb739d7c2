/*
 * Contract for the equipment setup cache: toggling items, listing the enabled ids, and setting the
 * state from the last PT and a plan.
 */
package com.allalio.goliazapp.pt.cache

import com.allalio.goliazapp.pt.model.Equipment
import com.allalio.goliazapp.pt.model.LastPT
import com.allalio.goliazapp.pt.trainingplans.models.TrainingPlan

interface ISetupEquipmentRepository {
    fun enableOrDisableEquipment(item: Equipment)
    fun getAvailableEquipments(): ArrayList<Int>
    fun setupEquipments(lastPt: LastPT, plan: TrainingPlan)
}
