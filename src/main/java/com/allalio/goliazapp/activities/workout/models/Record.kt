/*
 * Bundles a finished workout with its per-exercise results serialised as JSON.
 */
package com.allalio.goliazapp.activities.workout.models

import com.google.gson.Gson

data class Record(var wodId: Int, var workoutExos: ArrayList<WorkoutExo>, var comment: String?, var photo: String?) {

    var workout: Int = wodId
    var pt_order: Int? = null
    var exos: String? = null

    /**
     * exos is built once, at construction; later changes to workoutExos do not update it.
     */
    init {
        val exosToJsonList = workoutExos.map {
            ExoRecord(it)
        }

        exos = Gson().toJson(exosToJsonList)
    }

    override fun toString(): String {
        return "RecordToString $workout $pt_order $exos"
    }

}
