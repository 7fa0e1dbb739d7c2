/*
 * Declares the three navigation actions the strength screens need, each taking the strength
 * exercise to open with.
 */
package com.allalio.goliazapp.activities.strength.navigation

import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.activities.strength.model.StrengthExo

interface IStrengthRouter {

    fun navigateToExercise(exo: Exercise, strengthExo: StrengthExo)

    fun navigateToStrengthAssessement(exo: StrengthExo)

    fun navigateToStrengthConfig(exo: StrengthExo)

}
