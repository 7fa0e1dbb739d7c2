/*
 * Declares four screen navigation calls, each given a SupersetExo, so callers can move between
 * superset screens without building intents.
 */
package com.allalio.goliazapp.activities.weights.supersets.helpers

import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo

interface ISupersetRouter {
    fun navigateToSupersetActivity(supersetExo: SupersetExo)
    fun navigateToSupersetAssessmentActivity(supersetExo: SupersetExo)

    fun navigateToSupersetAssessmentConfig(supersetExo: SupersetExo)

    fun navigateToWeightConfig(exo: SupersetExo)
}
