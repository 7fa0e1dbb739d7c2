/*
 * Starts exercise screens from a held context, either directly or through an
 * ActivityResultLauncher when the caller expects a result. The context is a mutable var, so
 * clearing it turns every navigation into a no-op.
 */
package com.allalio.goliazapp.activities.exercises.helpers

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.allalio.goliazapp.activities.exercises.ExercisesConfig
import com.allalio.goliazapp.activities.exercises.config.ExerciseConfigActivity
import com.allalio.goliazapp.activities.exercises.model.Exercise

/**
 * Every navigation does nothing when context is null; results come back through the launcher.
 */
class ExercisesRouter(var context: Context?) : IExercisesRouter {

    /**
     * Null when built with the context-only constructor; result navigation then silently does
     * nothing.
     */
    private var launcher: ActivityResultLauncher<Intent>? = null

    constructor(launcher: ActivityResultLauncher<Intent>, context: Context?) : this(context) {
        this.launcher = launcher
    }

    override fun navigateToExerciseActivity(exercise: Exercise, hasPace: Boolean, goBack: Boolean) {
        context?.let { context ->
            context.startActivity(ExercisesConfig.getStartIntent(context, exercise, hasPace, goBack))
        }
    }

    override fun navigateToExerciseConfig(exercise: Exercise) {
        context?.let { context ->
            context.startActivity(ExerciseConfigActivity.getStartIntent(context, exercise))
        }
    }

    /**
     * Opens the exercise screen without pace and with goBack set, passes timeFormat, and delivers
     * the result through the launcher.
     */
    override fun navigateToExerciseForResult(exercise: Exercise, timeFormat: Int) {
        context?.let { context ->
            launcher?.launch(ExercisesConfig.getStartIntent(context, exercise, false, true, timeFormat))
        }
    }
}
