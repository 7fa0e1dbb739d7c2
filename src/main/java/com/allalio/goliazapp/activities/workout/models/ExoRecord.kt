/*
 * Copies order, exercise id and time from a WorkoutExo for serialisation.
 */
package com.allalio.goliazapp.activities.workout.models

class ExoRecord(workoutExo: WorkoutExo) {
    var order: Int = workoutExo.order
    var exo: Int = workoutExo.exo.id.toInt()
    var done_time: Int = workoutExo.exo.time

    override fun toString(): String {
        return "ExoRecord $exo $done_time"
    }

}
