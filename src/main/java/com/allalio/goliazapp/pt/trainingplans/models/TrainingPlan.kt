/*
 * Gson model of a training plan, with snake_case JSON keys mapped to camelCase fields.
 * Characteristic, equipment and exercise lists hold integer ids rather than objects. Only images
 * and isComingSoon are nullable in Kotlin, yet Gson can still leave the other fields null when
 * their keys are missing.
 */
package com.allalio.goliazapp.pt.trainingplans.models

import com.allalio.goliazapp.shared.models.ImageSet
import com.google.gson.annotations.SerializedName

data class TrainingPlan(
    var id: Int,
    var name: String,
    var description: String,
    var weeks: Int,

    @SerializedName("min_days_week")
    var minDaysWeek: Int,
    @SerializedName("max_days_week")
    var maxDaysWeek: Int,

    var images: ImageSet?,
    var cardio: Int,
    var strength: Int,

    @SerializedName("is_free")
    var isFree: Boolean,

    var characteristics: ArrayList<Int>,

    @SerializedName("mandatory_equipments")
    var mandatoryEquipments: ArrayList<Int>,

    @SerializedName("excluded_equipments")
    var excludedEquipments: ArrayList<Int>,

    @SerializedName("mandatory_exercises")
    var mandatoryExercises: ArrayList<Int>,

    @SerializedName("excluded_exercises")
    var excludedExercises: ArrayList<Int>,

    @SerializedName("is_coming_soon")
    var isComingSoon: Boolean?
)
