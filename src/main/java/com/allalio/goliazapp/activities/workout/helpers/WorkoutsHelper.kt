/*
 * Works out points, replacements and distances for workouts, all as stateless companion functions.
 * The two points calculators each add up double-valued per-exercise points, then pass the sum
 * through roundTotalPoints. buildAIRWorkoutWithReplacements reads the replacement pairs from
 * ReplacingExosCache and resolves every exercise through the ExoManager from DataManager, so that
 * manager must already hold the ids involved. getPointsFromCurrentWorkout picks between stored
 * totals on the workout rather than calculating.
 */
package com.allalio.goliazapp.activities.workout.helpers

import android.content.Context
import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.exercises.data.ExoManager
import com.allalio.goliazapp.activities.workout.config.models.ConfigWorkoutItem
import com.allalio.goliazapp.activities.workout.data.cache.ReplacingExosCache
import com.allalio.goliazapp.activities.workout.models.ExoToReplace
import com.allalio.goliazapp.activities.workout.models.Workout
import com.allalio.goliazapp.activities.workout.models.WorkoutExo
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.shared.utils.DateTimeUtils
import com.allalio.goliazapp.shared.utils.Utilities
import kotlin.math.ceil

class WorkoutsHelper {

    companion object: IWorkoutHelper {

        override fun roundTotalPoints(total_points: Double): Int {
            // Rounds up to the next multiple of ten, e.g. 23.4 -> 2.34 -> 3 -> 30, while 20.0
            // stays 20 and 0.0 gives 0.
            return ceil(total_points/10).toInt() * 10
        }

        // When calculating from a ArrayList<ConfigWorkoutItem> we just needed the points from all exos in this config
        override fun calculatePointsFromConfigItems(items: ArrayList<ConfigWorkoutItem>?, isCrosstraining: Boolean): String  {
            var totalPoints = 0.0
            // A null list adds nothing, so the result is "0".
            items?.let {
                for (item in items) {
                    val wodExo: WorkoutExo?
                    if (item.hasReplacement()) {
                        wodExo = item.replacement
                    } else if (item.isExcluded) {
                        continue
                    } else {
                        wodExo = item.exo
                    }
                    // Items without a resolved exercise add nothing.
                    wodExo?.exo?.let { exo ->
                        totalPoints += exo.getExoPointsDouble(isCrosstraining)
                    }
                }
            }
            return roundTotalPoints(totalPoints).toString()
        }

        // When calculating from a Workout is because we need to calculate the points from all exos in this workout
        override fun calculatePointsFromWorkout(workout: Workout, isCrosstraining: Boolean): Int {
            var totalPoints = 0.0
            workout.workoutExos.forEach {
                if (it != null){
                    // Null entries are skipped; the exercise's own points are used, with no
                    // replacement or exclusion handling.
                    totalPoints += it.exo.getPointsDouble(isCrosstraining)
                }
            }
            return roundTotalPoints(totalPoints)
        }

        /**
         * Builds a fresh Workout with the same name, swapping each exercise for its stored
         * replacement when one applies, and otherwise re-fetching it from ExoManager. In both
         * cases the original repetition value is carried over.
         */
        override fun buildAIRWorkoutWithReplacements(context: Context, workout: Workout):Workout {
            val cache = ReplacingExosCache(context)
            val replacingExos = cache.getExosToReplace()
            val newExos = ArrayList<WorkoutExo>()
            val exoManager = DataManager.getManager(ExoManager::class.java)

            for (wodExo in workout.workoutExos) {
                var newWodExo: WorkoutExo? = null
                // The loop does not stop at a match, so when several pairs share a mainId the last
                // one wins. A replacingId of zero or below means no replacement.
                for(replace in replacingExos) {

                    if (replace.mainId == wodExo.exo.exoId && replace.replacingId > 0) {

                        newWodExo = WorkoutExo(exoManager.getValue(replace.replacingId.toLong()))
                        newWodExo?.value = wodExo.value
                        newWodExo?.replaced = true
                    }
                }

                // No usable replacement: the exercise is reloaded by id and gets the original
                // value both on the exercise and on the wrapper.
                if (newWodExo == null) {
                    val exercise = exoManager.getValue(wodExo.exo.id)
                    exercise.value = wodExo.value
                    newWodExo = WorkoutExo(exercise)
                    newWodExo?.value = wodExo.value
                }

                newWodExo?.let { newExos.add(it) }
            }

            // Only the name and the rebuilt list are copied into the new Workout.
            return Workout(workout.name, newExos)
        }

        override fun getPbIcon(): Int {
            return R.drawable.ic_pb_icon_32dp
        }

        override fun getDoneValue(value: Int): String {
            return DateTimeUtils.getTimeFormatted(value)
        }

        override fun getCustomWodByExosToReplace(exos: ArrayList<WorkoutExo>, exosToReplace: ArrayList<ExoToReplace>): Boolean {
            // Duplicates, judged by WorkoutExo equality, are dropped. Then the method returns true
            // at the first exercise whose exoId appears as a mainId in the replacement list.
            val distincts = exos.distinct()
            for (e in distincts) {
                exosToReplace.find {
                    it.mainId == e.exo.exoId
                }?.let {
                    return true
                }
            }
            return false
        }

        override fun getPointsFromCurrentWorkout(wod: Workout): Int {
            val exoManager = DataManager.getManager(ExoManager::class.java)
            // The checks run in order. Until exercises are loaded the plain points field is
            // returned, even for an excluded workout. After that, exclusion gives 0, custom_wod ==
            // 1 gives the custom total, and otherwise total_points is used.
            if (!exoManager.isLoaded()) {
                return wod.points
            } else if (wod.isExcluded()) {
                return 0
            } else if (wod.custom_wod == 1) {
               return wod.custom_total_points
            } else {
                return wod.total_points
            }
        }

        /**
         * Sums the distance of every non-rest exercise; rest entries add nothing.
         */
        override fun getTotalDistanceInteger(workoutExos: ArrayList<WorkoutExo>): Int {
            var distance = 0
            workoutExos.forEach { exo ->
                if (!exo.exo.isRest) {
                    distance += exo.exo.getDistance()
                }
            }

            return distance
        }

        /**
         * Same non-rest sum as getTotalDistanceInteger, formatted in meters by
         * Utilities.metersToCrosstrainingFormat.
         */
        override fun getTotalDistanceString(workoutExos: ArrayList<WorkoutExo>): String {
            var distance = 0
            workoutExos.forEach { exo ->
                if (!exo.exo.isRest) {
                    distance += exo.exo.getDistance()
                }
            }

            return Utilities.metersToCrosstrainingFormat(distance)
        }
    }
}
