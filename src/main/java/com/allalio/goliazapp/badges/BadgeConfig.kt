/*
 * Static badge-screen settings: the layout resource, a request-code constant of 0, and a helper
 * that opens BadgeActivity with an explicit intent from the given context.
 */
package com.allalio.goliazapp.badges

import android.content.Context
import android.content.Intent
import com.allalio.goliazapp.R
import com.allalio.goliazapp.badges.view.BadgeActivity

class BadgeConfig {

    companion object {

        @JvmField
        val LAYOUT: Int = R.layout.activity_challenge_badge

        const val WRITE_STORAGE_PERMISSION_RC = 0

        fun startActivity(context: Context) {
            val intent = Intent(context, BadgeActivity::class.java)
            context.startActivity(intent)
        }
    }

}
