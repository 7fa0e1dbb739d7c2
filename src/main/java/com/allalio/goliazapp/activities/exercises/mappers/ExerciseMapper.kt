/*
 * Converts a StrengthExo into an Exercise only when it carries metadata, taking its id, name,
 * type, media and metadata points; the result is then rebuilt with the metadata pace, and it is
 * null without metadata.
 */
package com.allalio.goliazapp.activities.exercises.mappers

import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.activities.strength.model.StrengthExo

class ExerciseMapper {
    companion object {
        fun mapStrengthtoUserExercise(exo: StrengthExo): Exercise? {
            var userExercise: Exercise? = null
            val metadata = exo.metadata
            if (metadata != null) {
                val points = metadata.points
                val id = exo.id.toInt()
                val exoName = exo.name
                val type = exo.type
                val media = exo.ActivityMedia
                userExercise = Exercise(null, id, exoName, null, 0, 0, type, 9, 0, points.toDouble(), false, false, null, null, media, null, 0, 0, false, 0.0, 0, ArrayList(), false, 0, null, false, 0, 0.0)
            }
            // Metadata is read again here: if null the result is null, otherwise Exercise(ex,
            // pace) builds the returned object from the one made above.
            return exo.metadata?.let { userExercise?.let { ex -> Exercise(ex, it.pace) } }
        }
    }
}
