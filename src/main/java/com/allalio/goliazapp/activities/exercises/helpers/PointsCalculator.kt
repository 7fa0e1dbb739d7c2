/*
 * Computes an exercise's points as pointsPerRep times an amount, rounded to three decimals.
 */
package com.allalio.goliazapp.activities.exercises.helpers

import com.allalio.goliazapp.activities.exercises.model.Exercise
import kotlin.math.roundToInt

class PointsCalculator {
    companion object {
        fun getPointForExo(typeExo: Int, value: Int, doneValue: Int, pointsPerRep: Double): Double {
            var done = doneValue.toDouble()
            // Reps and meters exercises score on value and every other type on doneValue; e.g.
            // 0.3333 per rep × 7 reps = 2.3331, ×1000 rounds to 2333, giving 2.333.
            if (typeExo == Exercise.TYPE_EXO_REPS || typeExo == Exercise.TYPE_EXO_METERS) done = value.toDouble()
            // Rounded to three decimals
            return (pointsPerRep * done * 1000).roundToInt() / 1000.0
        }
    }
}
