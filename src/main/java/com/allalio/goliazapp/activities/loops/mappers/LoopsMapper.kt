/*
 * Builds insertion-ordered maps from exercise id to loop string, either for one superset exercise
 * or for all exercises in a workout. Entries whose loop is null or empty are skipped, a missing id
 * falls back to key 0, and a repeated id keeps its first position but the last loop.
 */
package com.allalio.goliazapp.activities.loops.mappers

import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo
import com.allalio.goliazapp.activities.workout.models.Workout

class LoopsMapper {
    companion object {
        fun mapSupersetToLoops(supersetExo: SupersetExo): LinkedHashMap<Int, String> {
            val linkedHashMap = LinkedHashMap<Int, String>()
            val activityMedia = supersetExo.exo?.activityMedia
            if (activityMedia?.loop?.isNotEmpty() == true) {

                linkedHashMap[supersetExo.exo?.exoId ?: 0] = activityMedia.loop!!

            }
            return linkedHashMap
        }

        fun mapUniqueLoopsMap(workout: Workout?): LinkedHashMap<Int, String> {
            val linkedHashMap = linkedMapOf<Int, String>()
            // A null workout yields an empty map.
            if (workout != null) {
                for (exo in workout.workoutExos) {
                    val mediaDuration = exo.exo?.activity_media
                    if (mediaDuration?.loop?.isNotEmpty() == true) {

                        linkedHashMap[exo.exo?.id?.toInt() ?: 0] = mediaDuration.loop!!
                    }
                }
            }
            return linkedHashMap
        }
    }
}
