/*
 * Scores a superset from its set count and flags personal bests. Each set earns 20 points. A
 * 50-point bonus is given only when the count is exactly 5 and the value beats the personal best.
 * The icon choice makes the same two checks, and an assessment is worth a flat 10 points.
 */
package com.allalio.goliazapp.activities.weights.supersets.helpers

import com.allalio.goliazapp.R

class SupersetPointsCalculator {

    companion object {

        private fun isPb(sets: Int, value: Int, personalBest: Int): Boolean {
            // Both conditions must hold. A value equal to the personal best is not a best.
            return sets == UNBROKEN_SETS_MAX &&  value > personalBest
        }


        /**
         * Example: 5 sets give 100 points, and with a new best the bonus adds 50 for 150.
         */
        fun getSupersetPoints(sets: Int): Int {
            return sets * POINTS_UNBROKEN_SETS
        }

        fun getBonusPoints(sets: Int, value: Int, personalBest: Int): Int {
            return if (isPb(sets, value, personalBest)) {
                POINTS_PB
            } else {
                0
            }
        }

        fun getPbIcon(sets: Int, value: Int, personalBest: Int): Int {
            // Only an exact count of 5 is unbroken, so any other count, higher or lower, gets the
            // broken icon.
            return if (sets == UNBROKEN_SETS_MAX) {
                if (value > personalBest) {
                    R.drawable.ic_weight_pb_24dp
                } else {
                    R.drawable.ic_weight_unbroken_18dp
                }
            } else {
                R.drawable.ic_weight_broken_18dp
            }
        }

        fun getPointsPerSet() = POINTS_UNBROKEN_SETS
        fun getSupersetAssessmentPoints() = POINTS_ASSESSMENT

        private const val UNBROKEN_SETS_MAX = 5

        private const val POINTS_PB = 50
        private const val POINTS_UNBROKEN_SETS = 20

        private const val POINTS_ASSESSMENT = 10
    }
}
