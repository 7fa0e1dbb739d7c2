/*
 * Implements ISupersetRouter by building an intent for the target screen and starting it from the
 * held context. When the context is null, every call does nothing. The context is a public var, so
 * each call uses whatever value it holds at that moment.
 */
package com.allalio.goliazapp.activities.weights.supersets.helpers

import android.content.Context
import com.allalio.goliazapp.activities.assessment.config.superset.view.SupersetAssessmentActivity
import com.allalio.goliazapp.activities.weights.supersets.config.SupersetsConfigs
import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo

class SupersetRouter(var context: Context?) : ISupersetRouter {
    override fun navigateToWeightConfig(exo: SupersetExo) {
        // The let block only guards. Its body rereads the var with !!, so the context must not be
        // cleared between the check and the start.
        context?.let {
            context!!.startActivity(SupersetsConfigs.getSupersetConfigIntent(context!!, exo))
        }
    }

    override fun navigateToSupersetAssessmentConfig(supersetExo: SupersetExo) {
        context?.let {
            // This is the only route that builds its intent through SupersetAssessmentActivity.
            // The other three build theirs through SupersetsConfigs.
            context!!.startActivity(SupersetAssessmentActivity.getStartIntent(context!!, supersetExo))
        }
    }

    override fun navigateToSupersetAssessmentActivity(supersetExo: SupersetExo) {
        context?.let {
            context!!.startActivity(SupersetsConfigs.getSupersetStartAssessmentIntent(context!!, supersetExo))
        }
    }

    override fun navigateToSupersetActivity(supersetExo: SupersetExo) {

        context?.let {
            context!!.startActivity(SupersetsConfigs.getSupersetActivityIntent(context!!, supersetExo))
        }
    }
}
