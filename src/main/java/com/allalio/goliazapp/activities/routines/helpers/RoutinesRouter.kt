/*
 * Starts the routine and routine-configuration activities from a held Context, building each
 * Intent through the target activity's own factory method.
 */
package com.allalio.goliazapp.activities.routines.helpers

import android.content.Context

import com.allalio.goliazapp.activities.routines.activity.view.RoutineActivity
import com.allalio.goliazapp.activities.routines.config.view.RoutinesConfigActivity
import com.allalio.goliazapp.activities.workout.models.Workout

class RoutinesRouter(var context: Context?) : IRoutinesRouter {
    override fun navigateToRoutineActivity(workout: Workout?, hasPace: Boolean) {
        // With a null context the call does nothing, so navigation is silently skipped. A null
        // workout is passed through unchanged.
        this.context?.let { context ->
            context.startActivity(RoutineActivity.getStartingIntent(context, workout, hasPace))
        }
    }

    override fun navigateToRoutineConfig(wod: Workout?, type: Int) {
        this.context?.let { context ->
            context.startActivity(RoutinesConfigActivity.getStartIntent(context, wod, type))
        }
    }

}
