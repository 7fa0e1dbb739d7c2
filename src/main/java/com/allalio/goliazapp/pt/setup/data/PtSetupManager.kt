/*
 * Keeps one app-wide personal-training setup. initSetup stores the plan and loads the last PT, or
 * a fresh LastPT, as the editable setup. It then fills the equipment repository and after that the
 * exercise limitations. Equipment and limitation state lives in the SetupEquipmentRepository and
 * SetupLimitationsRepository singletons; this object mostly forwards calls to them and returns
 * filtered or sorted lists built from them. Assigning pending records a snapshot so canAddPt can
 * refuse an unchanged setup. onDestroy empties both repositories and drops the snapshot.
 */
package com.allalio.goliazapp.pt.setup.data

import com.allalio.goliazapp.activities.exercises.data.EquipmentRepository
import com.allalio.goliazapp.activities.exercises.data.ExoManager
import com.allalio.goliazapp.activities.exercises.helpers.ReplacementsComparator
import com.allalio.goliazapp.activities.exercises.model.ExoReplacements
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.pt.PtConfig
import com.allalio.goliazapp.pt.cache.PTRepository
import com.allalio.goliazapp.pt.cache.SetupEquipmentRepository
import com.allalio.goliazapp.pt.cache.SetupLimitationsRepository
import com.allalio.goliazapp.pt.data.PtManager
import com.allalio.goliazapp.pt.model.Equipment
import com.allalio.goliazapp.pt.model.LastPT
import com.allalio.goliazapp.pt.model.PendingPt
import com.allalio.goliazapp.pt.trainingplans.models.TrainingPlan

object PtSetupManager : IPtSetupManager {
    /**
     * Replaced on every initSetup. ptSetup returns this same instance, so callers edit it in
     * place.
     */
    private var currentPtSetup: LastPT = LastPT()
    var lastSetupSubmitted: LastPT? = null
    var plan: TrainingPlan? = null
    private var setupEquipmentsRepository = SetupEquipmentRepository
    private var setupLimitationsRepository = SetupLimitationsRepository
    var ptManager: PtManager = DataManager.getManager(PtManager::class.java)
    var exoManager: ExoManager = DataManager.getManager(ExoManager::class.java)
    override var pending: PendingPt? = null
        set(value) {
            field = value
            lastSetupSubmitted = LastPT(currentPtSetup)
        }

    /**
     * Does nothing when lastPt is null. Otherwise it reopens the exercise manager if it is closed.
     * It then gives the repository all exercises, the limitations parsed from the last PT and the
     * plan, and finally applies the equipment limitations.
     */
    private fun setLimitations(lastPt: LastPT?,plan: TrainingPlan){
        lastPt?.apply {
            if(exoManager.isClosed()) exoManager = DataManager.getManager(ExoManager::class.java)
            setupLimitationsRepository.setExosWithLimitations(ArrayList(exoManager.values.toList()), getLimitationsListFromString(), plan)
            setEquipmentLimitations()
        }
    }

    override fun arePullUpBarsEnabled(): Boolean{
        // 10 is the id of the pull-up bar equipment
        val pullUpBars = setupEquipments?.find { it.id == PtConfig.PULLUPS_HIGHBAR_ID }
        return pullUpBars != null && pullUpBars.isEnabled
    }

    /**
     * True only when the limitations hold a pull-ups entry with no replacement. If there is no
     * such entry, the result is false.
     */
    override fun arePullUpsAvailable(): Boolean {
        // 50 is the id of the pull-ups exercise
        return limitations.find { it.exo.id.toInt() == PtConfig.PULLUPS_ID }?.let {
            it.getReplacement() == null
        } ?: false
    }

    /**
     * With no snapshot (nothing submitted since onDestroy) this is true. Otherwise it is true only
     * when the current setup is not equal to the snapshot.
     */
    override fun canAddPt(): Boolean {
        val lastPtSubmitted = lastSetupSubmitted
        lastPtSubmitted?.apply {
            return currentPtSetup != lastSetupSubmitted
        }
        return true
    }

    override fun enableOrDisableEquipment(item: Equipment) {
        setupEquipmentsRepository.enableOrDisableEquipment(item)
    }

    override val availableEquipments: ArrayList<Int>
        get() {
            return setupEquipmentsRepository.getAvailableEquipments()
        }

    /**
     * Ids of mandatory-included equipment, skipping null ids. The list is empty when the
     * repository returns null.
     */
    override val includedEquipments: ArrayList<Int>
        get() {
            return ArrayList(setupEquipments?.filter { it.isMandatoryIncluded }?.mapNotNull { it.id } ?: listOf())
        }

    /**
     * Built anew on each read, sorted by ReplacementsComparator. Adding to or removing from it
     * does not reach the repository; setTempLimitation updates an entry.
     */
    override val limitations: ArrayList<ExoReplacements>
        get() {
            return if (setupLimitationsRepository.hasItems()) {
                ArrayList(setupLimitationsRepository.getItems()?.sortedWith(ReplacementsComparator())?.toList() ?: listOf())
            } else {
                ArrayList()
            }
        }

    override val ptSetup: LastPT
        get() {
            return currentPtSetup
        }

    override val setupEquipments: ArrayList<Equipment>?
        get() {
            return setupEquipmentsRepository.getItems()
        }

    override fun initSetup(trainingPlan: TrainingPlan) {
        plan = trainingPlan
        val pt = ptManager.getLastPt()
        // The user's birthdate is copied only onto an existing last PT. A new LastPT keeps its own
        // default, and so does a user without one (the setup's first page then asks for it).
        pt?.birthdate = ptManager.getUser().birthdate ?: ""
        val lastPt = pt ?: LastPT()
        currentPtSetup = lastPt
        // planId is set in both cases, including a fresh LastPT.
        currentPtSetup.planId = trainingPlan.id
        // Equipment is set up before limitations. lastPt is never null here, so setLimitations
        // always runs its body.
        setupEquipments(lastPt,trainingPlan)
        setLimitations(lastPt,trainingPlan)
    }

    /**
     * currentPtSetup, plan and pending stay as they are. With the snapshot cleared, canAddPt
     * returns true again.
     */
    override fun onDestroy() {
        setupLimitationsRepository.resetItems()
        setupEquipmentsRepository.resetItems()
        lastSetupSubmitted = null
    }

    /**
     * Writes to the editable setup and also to the last PT held by PTRepository when one exists.
     */
    override fun setBirthdate(birthdate: String) {
        currentPtSetup.birthdate = birthdate
        val pt = PTRepository.getItem()
        val lastPt = pt?.lastPt
        lastPt?.apply {
            this.birthdate = birthdate
        }
    }

    override fun setEquipmentLimitations() {
        setupLimitationsRepository.setEquipmentLimitations()
    }

    override fun setTempLimitation(replacement: ExoReplacements) {
        setupLimitationsRepository.updateItem(replacement)
    }

    /**
     * Loads EquipmentRepository.getItemsCopy() into the setup repository, then lets it apply
     * lastPt and the plan.
     */
    override fun setupEquipments(lastPt: LastPT, plan: TrainingPlan) {
        val eqs = EquipmentRepository.getItemsCopy()
        setupEquipmentsRepository.setItems(eqs)
        setupEquipmentsRepository.setupEquipments(lastPt,plan)
    }
}
