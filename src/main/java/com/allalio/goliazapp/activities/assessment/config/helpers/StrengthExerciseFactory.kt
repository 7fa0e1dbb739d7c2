/*
 * Turns a StrengthExo into an Exercise for a strength assessment. A shared base Exercise is built
 * first, and then wrapped by one of two constructors depending on whether the exo counts reps or
 * holds. Both results are marked as strength assessments and carry the exo's ptActivityId.
 */
package com.allalio.goliazapp.activities.assessment.config.helpers

import android.content.Context
import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.activities.strength.model.StrengthExo

class StrengthExerciseFactory(var context: Context) {

    /**
     * exo.metadata must be non-null or this throws. The category is always 9 here, and the id is
     * narrowed from Long to Int.
     */
    private fun getBaseExercise(exo: StrengthExo): Exercise {
        return Exercise(
                exoId = exo.id.toInt(),
                exoName = exo.name,
                typeExo = exo.type,
                exo_category = Exercise.CATEGORY_STRENGTH,
                activity_media = exo.ActivityMedia,
                points_per_rep = exo.metadata!!.points.toDouble())
    }

    /**
     * Used for rep-based exos. Unlike getTimeExo, it also passes exo.type to the wrapping
     * constructor.
     */
    private fun getTimeLimitExo(exo: StrengthExo): Exercise {
        val exercise = Exercise(getBaseExercise(exo), 3, 0, exo.type)
        exercise.apply {
            isStrengthAssessment = true
            ptActivityId = exo.ptActivityId
        }
        return exercise
    }

    private fun getTimeExo(exo: StrengthExo): Exercise {
        val exercise = Exercise(getBaseExercise(exo), 3, 0)
        exercise.apply {
            isStrengthAssessment = true
            ptActivityId = exo.ptActivityId
        }
        return exercise
    }

    /**
     * Reps is checked first, so an exo that reports both reps and hold gets the time-limit
     * version. An exo that reports neither yields null, and callers then skip navigation.
     */
    fun generateTimeExercise(exo: StrengthExo): Exercise? {
        var exercise: Exercise? = null
        if (exo.isReps())
            exercise = getTimeLimitExo(exo)
        else if (exo.isHold())
            exercise = getTimeExo(exo)
        return exercise
    }

}
