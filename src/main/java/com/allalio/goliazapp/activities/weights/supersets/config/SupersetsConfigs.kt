/*
 * Central place for superset navigation keys and factories: each function packs a SupersetExo
 * under a key and targets one screen, three as activity intents and one as a list fragment. Each
 * receiving screen has to read the exo back under the same key its factory used.
 */
package com.allalio.goliazapp.activities.weights.supersets.config

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.allalio.goliazapp.activities.assessment.supersets.activity.view.SupersetAssessmentStartActivity
import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo
import com.allalio.goliazapp.activities.weights.supersets.supersets_config.view.SupersetsConfigActivity
import com.allalio.goliazapp.activities.weights.supersets.supersets_list.view.SupersetWodsListFragment
import com.allalio.goliazapp.activities.weights.supersets.supersets_start.view.SupersetActivity

class SupersetsConfigs {

    companion object {

        /**
         * Keys under which the SupersetExo travels; a receiver reading a key other than the one
         * its factory wrote gets nothing.
         */
        const val EXTRA_EXO = "EXTRA_EXO"
        const val EXTRA_WEIGHT = "EXTRA_WEIGHT"
        const val EXTRA_SUPERSET = "EXTRA_SUPERSET"

        const val ASSESSMENT_LENGTH = 201L

        const val MAX_WEIGHT = 200

        fun getSupersetActivityIntent(context: Context, supersetExo: SupersetExo): Intent {
            val intent = Intent(context, SupersetActivity::class.java)
            // The exo goes under EXTRA_WEIGHT here, not EXTRA_SUPERSET, so SupersetActivity has to
            // read that key.
            intent.putExtra(EXTRA_WEIGHT, supersetExo)
            return intent
        }

        fun getSupersetStartAssessmentIntent(context: Context, exo: SupersetExo): Intent {
            val intent = Intent(context, SupersetAssessmentStartActivity::class.java)
            intent.putExtra(EXTRA_EXO, exo)
            return intent
        }

        fun getSupersetConfigIntent(context: Context, supersetExo: SupersetExo): Intent {
            val intent = Intent(context, SupersetsConfigActivity::class.java)
            intent.putExtra(EXTRA_SUPERSET, supersetExo)
            return intent
        }

        fun getSupersetWodsListInstance(supersetExo: SupersetExo): SupersetWodsListFragment {
            // The exo is passed through fragment arguments, which Android keeps when it recreates
            // the fragment, rather than through a constructor.
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_SUPERSET, supersetExo)
            val fragment = SupersetWodsListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
