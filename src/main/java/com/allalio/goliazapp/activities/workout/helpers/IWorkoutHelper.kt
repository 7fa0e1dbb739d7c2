/*
 * Sets out the workout helper operations that WorkoutsHelper's companion implements. They cover
 * turning per-exercise points into rounded totals, building a workout with the stored exercise
 * replacements applied, deciding which points figure to show for a workout, and summing distances.
 * The two points calculators share the rounding in roundTotalPoints.
 */
package com.allalio.goliazapp.activities.workout.helpers

import android.content.Context
import com.allalio.goliazapp.activities.workout.config.models.ConfigWorkoutItem
import com.allalio.goliazapp.activities.workout.models.ExoToReplace
import com.allalio.goliazapp.activities.workout.models.Workout
import com.allalio.goliazapp.activities.workout.models.WorkoutExo

interface IWorkoutHelper {

    fun roundTotalPoints(total_points: Double): Int
    /**
     * Returns the rounded total as text, not as a number.
     */
    fun calculatePointsFromConfigItems(items: ArrayList<ConfigWorkoutItem>?, isCrosstraining: Boolean): String
    fun calculatePointsFromWorkout(workout: Workout, isCrosstraining: Boolean): Int
    fun buildAIRWorkoutWithReplacements(context: Context, workout: Workout): Workout
    fun getPbIcon(): Int
    fun getDoneValue(value: Int): String
    fun getCustomWodByExosToReplace(exos: ArrayList<WorkoutExo>, exosToReplace: ArrayList<ExoToReplace>): Boolean
    fun getPointsFromCurrentWorkout(wod: Workout): Int
    fun getTotalDistanceInteger(workoutExos: ArrayList<WorkoutExo>): Int
    fun getTotalDistanceString(workoutExos: ArrayList<WorkoutExo>): String

}
