/*
 * Builds the Intent that opens the save screen. It packs the activity, a posting flag and a
 * message as extras under the key constants defined here.
 */
package com.allalio.goliazapp.save

import android.content.Context
import android.content.Intent
import com.allalio.goliazapp.R
import com.allalio.goliazapp.act.IActiv
import com.allalio.goliazapp.save.view.SaveActivityKt

class SaveConfig {
    companion object {
        const val LAYOUT = R.layout.activity_save
        const val EXTRA_ACTIV = "EXTRA_ACTIV"
        const val EXTRA_DAY_STATUS = "EXTRA_DAY_STATUS"
        const val DEFAULT_ALLOW_POST = true
        const val EXTRA_MESSAGE = "EXTRA_MESSAGE"
        const val DEFAULT_MESSAGE = ""

        const val EXTRA_FILE_PATH = "EXTRA_FILE_PATH"

        /**
         * With the defaults, a caller passing only the activity gets posting allowed and an empty
         * message. The flag is stored under EXTRA_DAY_STATUS, so the receiving screen must read it
         * from that key.
         */
        fun getStartingIntent(context: Context?, activ: IActiv, allowAddPostDetails: Boolean = DEFAULT_ALLOW_POST, message: String? = DEFAULT_MESSAGE): Intent {
            val intent = Intent(context, SaveActivityKt::class.java)
            intent.putExtra(EXTRA_ACTIV, activ)
            intent.putExtra(EXTRA_DAY_STATUS, allowAddPostDetails)
            intent.putExtra(EXTRA_MESSAGE, message)
            return intent
        }
    }
}
