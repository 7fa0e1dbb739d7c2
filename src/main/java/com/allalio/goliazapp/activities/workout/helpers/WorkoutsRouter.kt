/*
 * Starts the workout screens from a held Context, building each Intent through the target
 * activity's static factory.
 */
package com.allalio.goliazapp.activities.workout.helpers

import android.content.Context
import com.allalio.goliazapp.activities.workout.WorkoutsConfig
import com.allalio.goliazapp.activities.workout.config.view.ConfigWorkoutActivity
import com.allalio.goliazapp.activities.workout.models.Workout

/**
 * The context is nullable and mutable; while it is null, every navigate call silently does
 * nothing.
 */
class WorkoutsRouter(var context: Context?): IWorkoutsRouter {

    override fun navigateToConfig(workout: Workout) {
        context?.let { context ->
            context.startActivity(ConfigWorkoutActivity.getStartIntent(context, workout))
        }
    }

    override fun navigateToWeightsConfig(workout: Workout) {
        context?.let { context ->
            context.startActivity(ConfigWorkoutActivity.getStartWeightIntent(context, workout))
        }
    }

    /**
     * Pace and beep flags are only passed on inside the intent.
     */
    override fun navigateToWorkout(workout: Workout, hasPace: Boolean, isBeepEnabled: Boolean) {
        context?.let { context ->
            context.startActivity(WorkoutsConfig.getStartIntent(context, workout, hasPace, isBeepEnabled))
        }

    }
}
