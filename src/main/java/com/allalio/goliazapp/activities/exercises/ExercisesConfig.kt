/*
 * Builds intents that open ExerciseActivity, putting the exercise and display flags under private
 * extra keys. There are two overloads, one without a time format and one with it. An intent from
 * the first carries no time format extra at all.
 */
package com.allalio.goliazapp.activities.exercises

import android.content.Context
import android.content.Intent
import com.allalio.goliazapp.activities.exercises.activity.view.ExerciseActivity
import com.allalio.goliazapp.activities.exercises.model.Exercise

class ExercisesConfig {
    companion object {
        /**
         * The keys are private, so only code inside this class can refer to these extras by these
         * constants.
         */
        private const val EXTRA_GO_BACK = "EXTRA_GO_BACK"
        private const val EXTRA_EXO = "EXTRA_EXO"
        private const val EXTRA_TIME_FORMAT = "EXTRA_TIME_FORMAT"
        private const val EXTRA_HAS_PACE = "EXTRA_HAS_PACE"

        fun getStartIntent(context: Context, exo: Exercise, hasPace: Boolean, goBack: Boolean) : Intent {
            val intent = Intent(context, ExerciseActivity::class.java)
            intent.putExtra(EXTRA_EXO, exo)
            intent.putExtra(EXTRA_GO_BACK, goBack)
            intent.putExtra(EXTRA_HAS_PACE, hasPace)
            return intent
        }

        /**
         * Puts the same extras as the first overload plus the time format; the order of the
         * putExtra calls differs, which has no effect because extras are keyed by name.
         */
        fun getStartIntent(context: Context, exo: Exercise, hasPace: Boolean, goBack: Boolean, timeFormat: Int) : Intent {
            val intent = Intent(context, ExerciseActivity::class.java)
            intent.putExtra(EXTRA_EXO, exo)
            intent.putExtra(EXTRA_HAS_PACE, hasPace)
            intent.putExtra(EXTRA_GO_BACK, goBack)
            intent.putExtra(EXTRA_TIME_FORMAT, timeFormat)
            return intent
        }
    }
}
