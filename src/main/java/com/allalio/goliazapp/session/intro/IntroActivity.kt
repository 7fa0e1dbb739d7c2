/*
 * Shows a full-screen entry screen with login and register buttons that send the user to the
 * router's login or registration screens. onCreate switches to full screen, creates the router,
 * then attaches the inset listeners and click handlers. The router must exist before any click,
 * because both click handlers dereference it. The button heights are set from the screen size when
 * insets first arrive. Other screens open this one through the companion's intent.
 */
package com.allalio.goliazapp.session.intro

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.core.view.ViewCompat

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseActivity
import com.allalio.goliazapp.shared.helpers.RouterHelper
import com.allalio.goliazapp.shared.helpers.WindowHelper
import com.allalio.goliazapp.shared.utils.DimensionUtils
import com.allalio.goliazapp.shared.views.FontTextView

class IntroActivity : BaseActivity() {

    /* ************************************************************************************************* */
    /* STATIC CONSTANTS */
    /* ************************************************************************************************* */

    private val LAYOUT = R.layout.activity_intro


    /* ************************************************************************************************* */
    /* EXTENDS */
    /* ************************************************************************************************* */

    override fun getLayoutResource() = LAYOUT




    /* ************************************************************************************************* */
    /* LIFE CYCLE */
    /* ************************************************************************************************* */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ----- Init activity values -----
        WindowHelper.setFullScreen(this)
        // Assigned before the click listeners are attached; a click that reached this lateinit
        // field before assignment would throw.
        routerHelper = RouterHelper(this)

        // ----- Init UI -----
        initInsets()
        initButtons()
    }


    /* ************************************************************************************************* */
    /* PRIVATE VIEW */
    /* ************************************************************************************************* */

    private fun initButtons() {
        findViewById<FontTextView>(R.id.loginBtn).setOnClickListener { onLoginClick() }
        findViewById<FontTextView>(R.id.registerBtn).setOnClickListener { onRegisterClick() }
    }

    // Sizes each button once to 8% of the screen height minus 10dp, then detaches the listener
    private fun initInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<FontTextView>(R.id.registerBtn)) { _, insets ->
            val layoutParams = findViewById<FontTextView>(R.id.registerBtn).layoutParams
            // On a 2000-pixel-tall screen where 10dp is 30 pixels, this gives 160 − 30 = 130
            // pixels; the fractional product is truncated, so a 1999-pixel screen gives 159 − 30 =
            // 129.
            layoutParams.height = (DimensionUtils.screenHeight(context) * 0.08).toInt() - DimensionUtils.convertDpToPixel(10F).toInt()
            // Reassigning the params, rather than only changing them, makes the view request a
            // layout with the new height.
            findViewById<FontTextView>(R.id.registerBtn).layoutParams = layoutParams
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<FontTextView>(R.id.registerBtn), null)
            // The insets are returned unchanged rather than consumed.
            insets
        }

        ViewCompat.setOnApplyWindowInsetsListener(findViewById<FontTextView>(R.id.loginBtn)) { _, insets ->
            val layoutParams = findViewById<FontTextView>(R.id.loginBtn).layoutParams
            layoutParams.height = (DimensionUtils.screenHeight(context) * 0.08).toInt() - DimensionUtils.convertDpToPixel(10F).toInt()
            findViewById<FontTextView>(R.id.loginBtn).layoutParams = layoutParams
            ViewCompat.setOnApplyWindowInsetsListener(findViewById<FontTextView>(R.id.loginBtn), null)
            insets
        }
    }

    private fun onLoginClick() {
        // Only reachable after onCreate has assigned the router, because the listeners are
        // attached after that step.
        routerHelper!!.navigateToLogin()
    }

    private fun onRegisterClick() {
        routerHelper!!.navigateToRegister()
    }


    /* ************************************************************************************************* */
    /* NAVIGATION */
    /* ************************************************************************************************* */

    companion object {
        /**
         * Builds an explicit intent for this activity; callers start it themselves.
         */
        fun getStartIntent(context: Context) = Intent(context, IntroActivity::class.java)
    }


    /* ************************************************************************************************* */
    /* IN + OUT */
    /* ************************************************************************************************* */

    private lateinit var routerHelper: RouterHelper
}
