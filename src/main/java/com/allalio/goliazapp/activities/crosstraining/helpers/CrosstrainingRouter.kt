/*
 * Starts the crosstraining screens from a held Context: the config screen for a workout and type,
 * the exercise config screen, and the exercise screen with a distance in meters. Each method gets
 * its intent from the target activity's own factory method.
 */
package com.allalio.goliazapp.activities.crosstraining.helpers

import android.content.Context
import com.allalio.goliazapp.activities.crosstraining.activity.exercise.view.CrosstrainingExoActivity
import com.allalio.goliazapp.activities.crosstraining.config.view.CrosstrainingConfigActivity
import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.activities.workout.models.Workout
import com.allalio.goliazapp.crosstrain.CtExoConfigActivity

/**
 * The context is nullable and mutable; while it is null every navigate call starts nothing, though
 * the two exercise calls still set the crosstraining flag first.
 */
class CrosstrainingRouter(var context: Context?) : ICrosstrainingRouter {
    override fun navigateToConfig(workout: Workout, type: Int) {
        context?.let {
            it.startActivity(CrosstrainingConfigActivity.getStartIntent(it, workout, type))
        }
    }

    override fun navigateToCrossExoConfig(exercise: Exercise) {
        // The flag is set on the caller's exercise before the intent is built, so the factory
        // already sees it, and it stays set even if no screen starts.
        exercise.isCrosstraining = true
        context?.let {
            it.startActivity(CtExoConfigActivity.getCtExoStartIntent(it, exercise))
        }
    }

    override fun navigateToCrosstrainingExo(exercise: Exercise, meters: Int) {
        exercise.isCrosstraining = true
        context?.let {
            it.startActivity(CrosstrainingExoActivity.getStartIntent(it, exercise, meters))
        }
    }
}
