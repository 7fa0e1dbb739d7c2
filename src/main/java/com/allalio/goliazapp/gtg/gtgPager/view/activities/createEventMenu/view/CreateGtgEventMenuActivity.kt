/*
 * Menu screen that offers two event kinds and opens the create-event screen for the chosen one
 * through GtgRouter. When that screen returns RESULT_OK under RC_CREATE_GTG_EVENT, this menu also
 * sets RESULT_OK and closes. Its own caller therefore learns that an event was created, and any
 * other result leaves the menu open.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.createEventMenu.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseActivity
import com.allalio.goliazapp.constants.RequestCodes
import com.allalio.goliazapp.gtg.helpers.GtgRouter
import com.allalio.goliazapp.shared.views.FontButton

class CreateGtgEventMenuActivity : BaseActivity() {
    companion object {
        const val LAYOUT = R.layout.activity_create_gtg_event_menu
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the create event screen
        if (requestCode == RequestCodes.RC_CREATE_GTG_EVENT && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolbarTitle(getString(R.string.create_event))

        val router = GtgRouter(this)
        // Each button passes its own type value to the router: 10 for the challenge button and 11
        // for the training button.
        findViewById<FontButton>(R.id.challengeBtn).setOnClickListener {
            router.navigateToCreateEvent(10)
        }

        findViewById<FontButton>(R.id.trainingBtn).setOnClickListener {
            router.navigateToCreateEvent(11)
        }
    }

    override fun getLayoutResource(): Int {
        return LAYOUT
    }
}
