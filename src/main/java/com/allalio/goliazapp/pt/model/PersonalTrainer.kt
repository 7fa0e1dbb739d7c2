/*
 * Holds a personal-trainer state as read from JSON with Gson, where the @SerializedName
 * annotations map snake_case keys such as has_pt, total_weeks and weight_exos onto the Kotlin
 * properties. The nested WeekStatus enum maps the serialized values 1, 2 and 3 to its constants,
 * and it can also be looked up from a plain Int.
 */
package com.allalio.goliazapp.pt.model

import com.allalio.goliazapp.activities.audios.model.AudioExo
import com.allalio.goliazapp.activities.crosstraining.models.Crosstraining
import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.activities.strength.model.StrengthExo
import com.allalio.goliazapp.activities.weights.supersets.model.WeightExo
import com.allalio.goliazapp.activities.weights.supersets.model.WeightWorkout
import com.allalio.goliazapp.activities.workout.models.Workout
import com.allalio.goliazapp.pt.trainingplans.models.TrainingPlan
import com.google.gson.annotations.SerializedName

import java.util.ArrayList

/**
 * Every list and nested object is nullable so a response may omit it; id, hasPT and description
 * are the only non-null properties.
 */
data class PersonalTrainer(
    var id: Int,
    @SerializedName("has_pt")
    var hasPT: Boolean,
    @SerializedName("workload")
    var planWorkload: ArrayList<PlanWorkload>?,
    var status: WeekStatus?,
    @SerializedName("last_pt")
    var lastPt: LastPT?,
    @SerializedName("total_weeks")
    var totalWeeks: Int?,
    @SerializedName("current_week")
    var currentWeek: Int?,
    @SerializedName("next_week")
    var nextWeek: NextWeek?,
    var description: String,
    @SerializedName("start_date")
    var start: Long?,
    @SerializedName("end_date")
    var end: Long?,
    var crosstraining: Crosstraining?,
    @SerializedName("training_plan")
    var trainingPlan: TrainingPlan?,
    var nutrition: Nutrition?,
    var audios: ArrayList<AudioExo>?,
    var workouts: ArrayList<Workout>?,
    var exos: ArrayList<Exercise>?,
    @SerializedName("weight_workouts")
    var weightWorkouts: ArrayList<WeightWorkout>?,
    @SerializedName("weight_exos")
    var weightExos: ArrayList<WeightExo>?,
    var strength: ArrayList<StrengthExo>?,
    @SerializedName("exos_to_replace")
    var exosToReplace: String?
) {
    /**
     * Each constant stores its numeric code in status, which getBy compares against.
     */
    enum class WeekStatus(val status: Int) {
        @SerializedName("1")
        ACTIVE(1),
        @SerializedName("2")
        CLOSED(2),
        @SerializedName("3")
        PAUSED(3);

        companion object {
            /**
             * Scans the constants in declaration order and returns the first whose code matches,
             * so getBy(2) gives CLOSED and any code outside 1 to 3, such as 0, gives null.
             */
            fun getBy(status: Int): WeekStatus? {
                for (item in values()) {
                    if (item.status == status) {
                        return item
                    }
                }
                return null
            }
        }
    }
}
