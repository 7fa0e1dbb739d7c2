/*
 * Builds the Intent that opens StrengthConfigActivityKt, with a StrengthExo stored as an extra
 * under EXTRA_EXO.
 */
package com.allalio.goliazapp.activities.strength

import android.content.Context
import android.content.Intent
import android.os.Parcelable

import com.allalio.goliazapp.activities.strength.model.StrengthExo
import com.allalio.goliazapp.activities.strength.strengthconfig.view.StrengthConfigActivityKt

class StrengthConfig {
    companion object {
        const val EXTRA_EXO = "EXTRA_EXO"

        fun getStrengthConfigIntent(context: Context?, exo: StrengthExo): Intent {
            return Intent(context,StrengthConfigActivityKt::class.java).apply {
                // The cast selects the Parcelable overload of putExtra, and the receiving activity
                // must read the extra back with the same key.
                putExtra(EXTRA_EXO, exo as Parcelable)
            }
        }
    }
}
