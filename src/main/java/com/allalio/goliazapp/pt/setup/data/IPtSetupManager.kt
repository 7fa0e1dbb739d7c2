/*
 * Declares what a personal-training setup screen needs: the equipment lists and exercise
 * limitations built for a training plan, toggling equipment, temporary exercise replacements, the
 * birthdate, and whether the current setup may be submitted.
 */
package com.allalio.goliazapp.pt.setup.data

import com.allalio.goliazapp.activities.exercises.model.ExoReplacements
import com.allalio.goliazapp.pt.model.Equipment
import com.allalio.goliazapp.pt.model.LastPT
import com.allalio.goliazapp.pt.model.PendingPt
import com.allalio.goliazapp.pt.trainingplans.models.TrainingPlan

interface IPtSetupManager {

    val availableEquipments: ArrayList<Int>
    val includedEquipments: ArrayList<Int>
    val limitations: ArrayList<ExoReplacements>
    val ptSetup: LastPT
    val setupEquipments: ArrayList<Equipment>?

    fun arePullUpBarsEnabled(): Boolean
    fun arePullUpsAvailable(): Boolean
    fun canAddPt(): Boolean
    fun enableOrDisableEquipment(item: Equipment)
    fun initSetup(trainingPlan: TrainingPlan)
    fun onDestroy()
    fun setBirthdate(birthdate: String)
    fun setEquipmentLimitations()
    fun setTempLimitation(replacement: ExoReplacements)
    fun setupEquipments(lastPt: LastPT, plan: TrainingPlan)

    /**
     * This is the only writable member. PtSetupManager takes a snapshot of its current setup
     * whenever this is assigned.
     */
    var pending: PendingPt?
}
