/*
 * Caches one ExoReplacements entry for each eligible exercise in the PT limitations setup.
 * setExosWithLimitations builds the list and then adds the PT's saved replacements and the plan's
 * mandatory and excluded exercises. setEquipmentLimitations marks each entry using the equipment
 * enabled in SetupEquipmentRepository. updateItem swaps in an edited entry, and getReplacementsMap
 * exports the chosen replacements.
 */
package com.allalio.goliazapp.pt.cache

import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.activities.exercises.model.ExoReplacements
import com.allalio.goliazapp.pt.trainingplans.models.TrainingPlan
import com.allalio.goliazapp.shared.repository.BaseRepository

object SetupLimitationsRepository: BaseRepository<ExoReplacements>(), ISetupLimitationsRepository {
    /**
     * Gives one map for each entry whose hasReplacement() is true. For example, exercise 12
     * replaced by 30 gives {exo_code=12, replacement=30}.
     */
    override fun getReplacementsMap(): ArrayList<HashMap<String, Any>> {
        val replacements = ArrayList<HashMap<String,Any>>()
        getItems()?.forEach { limit ->
            if(limit.hasReplacement()) {
                val map = HashMap<String, Any>()
                if(limit.hasReplacement()) {
                    val replacedId = limit.replaced!!.id
                    map["exo_code"] = limit.exo.id
                    map["replacement"] = replacedId
                    replacements.add(map)
                }
            }
        }
        return replacements
    }


    /**
     * Set if an exercise can be performed with the current equipment
     */
    override fun setEquipmentLimitations() {
        // This reads the current enabled ids, so it must run after the equipment has been set up
        // and toggled.
        val availableEquipments = SetupEquipmentRepository.getAvailableEquipments()
        this@SetupLimitationsRepository.getItems()?.forEach { limits ->
            for (equipmentId in limits.exo.equipments) {
                if(!limits.exo.hasEquipments)
                    continue
                if(!availableEquipments.contains(equipmentId.toInt())) {
                    limits.isEquipmentEnabled = false
                    break
                }
                limits.isEquipmentEnabled = true
            }
        }
    }

    /**********
     ------ INIT FROM PLAN AND EXOS
     * @param exos: all exercises
     * @param ptLimitations: PT exercise replacements
     * @param plan: plan
     *********************/
    override fun setExosWithLimitations(exos: ArrayList<Exercise>, ptLimitations: ArrayList<ExoReplacements.Replacement>, plan: TrainingPlan) {
        // The cache is cleared first, so each call rebuilds every entry and drops earlier flags
        // and replacements.
        this@SetupLimitationsRepository.setItems(arrayListOf())
        // Routines, rest, cycle, swim, rowing, weight, free-distance and audio exercises get no
        // entry.
        val realExos = exos.filter { exo ->
            !exo.isRoutine&&
            !exo.isRest&&
            !exo.isCycle&&
            !exo.isSwim&&
            !exo.isRowing&&
            !exo.isWeight&&
            !exo.isFreeDistance&&
            !exo.isAudio
        }
        //------------------ INIT EXOS AND THEIR REPLACEMENTS ------------------//
        realExos.forEach { exo -> //for each exo
            val setupLimitation = ExoReplacements(exo) //create a new model
            exo.replacementIds.forEach { replacementId -> //for each possible replacement
                val repl = realExos.firstOrNull { repl -> repl.id.toInt() == replacementId.toInt() } //find the replacement exo
                setupLimitation.addReplacement(repl)  //add the replacement to the initial exo
            }
            this@SetupLimitationsRepository.getItems()?.add(setupLimitation) //add the ExoReplacements model to the list
        }
        //----------------- INIT MODEL LIMITATIONS FROM PT LIMITATIONS -------//
        ptLimitations.forEach { replacement -> //for each pt Limitation
            this@SetupLimitationsRepository.getItems()?.forEach { exoReplacements ->
                if(replacement.exo_code == exoReplacements.exo.id.toInt()) {
                    // A replacement of 0 is stored as Exercise(0, ""). Any other id is looked up
                    // in the full exos list, and if it is not found, replaced is left unchanged.
                    if (replacement.replacement != 0) {
                        exos.firstOrNull { it.id.toInt() == replacement.replacement }?.let {
                            exoReplacements.replaced = Exercise(it.id.toInt(), it.name)
                        }
                    } else {
                        exoReplacements.replaced = Exercise(0, "")
                    }
                }
            }
        }
        //--------------- APPLY MANDATORY EXOS ---------------//
        plan.mandatoryExercises.forEach { exoId ->
            this@SetupLimitationsRepository.getItems()?.forEach { exoReplacement ->
                if(exoReplacement.exo.id == exoId.toLong()) {
                    exoReplacement.isMandatoryIncluded = true
                    exoReplacement.isMandatoryExcluded = false
                }
            }
        }

        //------------- APPLY EXCLUDED EXOS -------------------//
        plan.excludedExercises.forEach { exoId ->
            this@SetupLimitationsRepository.getItems()?.forEach { exoReplacement ->
                if(exoReplacement.exo.id == exoId.toLong()) {
                    exoReplacement.isMandatoryIncluded = false
                    exoReplacement.isMandatoryExcluded = true
                }
            }
        }
    }

    /**
     * The new object is put at the position of the first entry with the same exercise id, so the
     * list order is kept.
     */
    override fun updateItem(replacement: ExoReplacements) {
        getItems()?.let {
            val index = it.indexOfFirst { elt -> elt.exo.id == replacement.exo.id }
            it[index] = replacement
        }
    }
}
