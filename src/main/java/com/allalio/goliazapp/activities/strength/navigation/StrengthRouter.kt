/*
 * Implements the strength navigation by building an intent from the target screen's own factory
 * and starting it from the held context. The context is nullable and mutable, so when it is null
 * every call quietly does nothing.
 */
package com.allalio.goliazapp.activities.strength.navigation

import com.allalio.goliazapp.activities.assessment.config.strength.view.StrengthAssessmentActivity
import com.allalio.goliazapp.activities.exercises.activity.view.ExerciseActivity
import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.activities.strength.StrengthConfig
import com.allalio.goliazapp.activities.strength.model.StrengthExo

import android.content.Context

class StrengthRouter(var context: Context?) : IStrengthRouter {

    override fun navigateToExercise(exo: Exercise, strengthExo: StrengthExo) {
        // Without metadata no intent is built, so the call does not navigate at all; otherwise the
        // metadata's hasPace result is forwarded to the exercise screen.
        val intent = strengthExo.metadata?.let { metadata -> ExerciseActivity.getStartIntent(context, exo, strengthExo, metadata.hasPace(), false, 4) }
        intent?.let { context?.startActivity(it) }
    }

    override fun navigateToStrengthAssessement(exo: StrengthExo) {
        val intent = StrengthAssessmentActivity.getStartIntent(context, exo)
        context?.startActivity(intent)
    }

    override fun navigateToStrengthConfig(exo: StrengthExo) {
        context?.startActivity(StrengthConfig.getStrengthConfigIntent(context, exo))
    }
}
