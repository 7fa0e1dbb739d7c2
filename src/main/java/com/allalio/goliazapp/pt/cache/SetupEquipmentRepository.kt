/*
 * Keeps the Equipment list for the PT setup in a singleton repository and tracks which items are
 * enabled. setupEquipments sets the flags from the last PT and the plan, the user then toggles
 * items, and getAvailableEquipments returns the enabled ids that SetupLimitationsRepository checks
 * exercises against.
 */
package com.allalio.goliazapp.pt.cache

import com.allalio.goliazapp.pt.model.Equipment
import com.allalio.goliazapp.pt.model.LastPT
import com.allalio.goliazapp.pt.trainingplans.models.TrainingPlan
import com.allalio.goliazapp.shared.repository.BaseRepository

object SetupEquipmentRepository: BaseRepository<Equipment>(), ISetupEquipmentRepository {

    override fun enableOrDisableEquipment(item: Equipment) {
        // The stored item is set to the opposite of the passed item's flag, so passing the stored
        // instance itself toggles it. Nothing changes if no id matches or the list is null.
        getItems()?.firstOrNull { it.id == item.id }?.let { eq ->
            eq.isEnabled = !item.isEnabled
        }
    }

    override fun getAvailableEquipments(): ArrayList<Int> {
        val availables = ArrayList<Int>()
        getItems()?.forEach { eq ->
            if (eq.isEnabled)
                eq.id?.let { availables.add(it) }
        }
        return availables
    }

    /**
     * Order matters: the last PT's equipment is enabled first, then the plan's mandatory ids and
     * then its excluded ids override it. An id in both plan lists ends up excluded and disabled.
     */
    override fun setupEquipments(lastPt: LastPT, plan: TrainingPlan) {
        lastPt.availableEquipments.forEach{ equipmentId ->
            getItems()?.forEach { eq ->
                eq.id?.let{ if(it == equipmentId.toInt()) eq.isEnabled = true }
            }
        }

        plan.mandatoryEquipments.forEach { equipId ->
            getItems()?.forEach { eq ->
                eq.id?.let{
                    if(it == equipId.toInt()) {
                        eq.isEnabled = true
                        eq.isMandatoryIncluded = true
                        eq.isMandatoryExcluded = false
                    }
                }
            }
        }
        plan.excludedEquipments.forEach { equipId ->
            getItems()?.forEach { eq ->
                eq.id?.let{
                    if(it == equipId.toInt()) {
                        eq.isEnabled = false
                        eq.isMandatoryIncluded = false
                        eq.isMandatoryExcluded = true
                    }
                }
            }
        }
    }
}
