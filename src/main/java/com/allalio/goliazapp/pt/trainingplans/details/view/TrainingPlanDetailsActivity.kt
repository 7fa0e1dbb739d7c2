/*
 * Shows one training plan's details and acts as the view for TrainingPlanDetailsPresenter. It
 * creates the presenter in onCreate with the plan id from the EXTRA_PLAN_ID extra and releases it
 * in onDestroy. The presenter pushes each field into the text and image views through the setter
 * methods. A tap on the start button goes back to the presenter, which calls showPTSetup; that
 * sends a local COACH_SHOW_SETUP broadcast carrying the plan id and closes the screen.
 */
package com.allalio.goliazapp.pt.trainingplans.details.view

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseActivity
import com.allalio.goliazapp.base.SPM
import com.allalio.goliazapp.pt.trainingplans.details.presentation.TrainingPlanDetailsPresenter
import com.allalio.goliazapp.shared.helpers.StringHelper
import com.allalio.goliazapp.shared.helpers.WindowHelper
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.utils.DimensionUtils
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton
import kotlinx.android.synthetic.main.activity_training_plan_details.*

class TrainingPlanDetailsActivity : BaseActivity(), ITrainingPlanDetailsActivity, IBlackAndWhiteButton {
    private lateinit var broadcast: LocalBroadcastManager

    lateinit var presenter: TrainingPlanDetailsPresenter
    // Created when the activity object is constructed, before onCreate runs.
    var glideHelper = GlideHelper(context)

    override fun getLayoutResource(): Int {
        return R.layout.activity_training_plan_details
    }

    override fun onButtonClick(index: Int) {
        presenter.onNextButtonClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra gives -1, which the presenter uses as the plan id for its lookup.
        presenter = TrainingPlanDetailsPresenter(intent.getIntExtra("EXTRA_PLAN_ID", -1), this)

        backImg.setOnClickListener { onBackPressed() }

        WindowHelper.setFullScreen(this)
        setStartBtn()

        broadcast = LocalBroadcastManager.getInstance(context)
        detailsContainer.viewTreeObserver.addOnGlobalLayoutListener {
            // leave room below the scroll view while the start button is shown
            if (startBtn.visibility == View.VISIBLE) {
                // For example, a screen height of 2000 gives a bottom padding of 160.
                val height = (DimensionUtils.screenHeight(context) * 0.08).toInt()
                scroll.setPadding(0, 0, 0, height)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter from the data manager after the base teardown.
        presenter.onDestroy()
    }

    private fun setStartBtn() {
        // This activity implements IBlackAndWhiteButton, so taps arrive in onButtonClick, whatever
        // the index.
        startBtn.setClickListener(this)
        startBtn.enabledGradient(true)
    }

    override fun setCardio(cardio: Int) {
        cardioTv.text = cardio.toString()
    }

    override fun setCharacteristics(characteristicsStr: String) {
        characteristicsTv.text = characteristicsStr
    }

    override fun setHtmlText(description: String) {
        // LinkMovementMethod makes links in the parsed HTML clickable.
        descriptionTv.text = StringHelper.getStringFromHtml(description)
        descriptionTv.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun setImage(image: String, id: Int) {
        // Passes the full server URL built by SPM together with the raw image name and plan id, so
        // the helper can load the image from cache or download it.
        glideHelper.downloadOrLoadFromCache(SPM.getCompleteServerImageUrl(context, image, null, null), image, "trainingplans", id, imgV)
    }

    override fun setName(name: String) {
        nameTv.text = name
    }

    override fun setStartVisibility(isVisible: Boolean) {
        // GONE rather than INVISIBLE, so the button takes no layout space and the layout listener
        // stops adding padding.
        val visibility = if (isVisible) View.VISIBLE else View.GONE
        startBtn.visibility = visibility
    }

    override fun setStrength(strength: Int) {
        strengthTv.text = strength.toString()
    }

    override fun setWeeklyDays(days: Int) {
        // Exactly one day uses the singular string; any other count, zero included, fills the
        // plural pattern, so 3 gives the x_days_per_week text with 3.
        if (days == 1) {
            weeklyTv.text = getString(R.string.one_day_per_week)
        } else {
            weeklyTv.text = String.format(getString(R.string.x_days_per_week), days)
        }
    }

    override fun setWeeklyMinMax(min: Int, max: Int) {
        // The pattern receives min and then max, for example 2 and 4.
        weeklyTv.text = String.format(getString(R.string.min_max_days_per_week), min, max)
    }

    override fun setWeeks(weeks: Int) {
        weeksTv.text = String.format(getString(R.string.x_weeks), weeks)
    }

    override fun showPTSetup(planId: Int) {
        val intent = Intent("COACH_SHOW_SETUP")
        intent.putExtra("EXTRA_PLAN_ID", planId)
        // LocalBroadcastManager delivers the intent only within this app's process.
        broadcast.sendBroadcast(intent)
        // Finishes right after sending and uses slide_out_left for both the enter and exit
        // animations.
        finish()
        overridePendingTransition(R.anim.slide_out_left, R.anim.slide_out_left)
    }

    override fun updateStartBtnTitle(isSubscriptionActive: Boolean) {
        // Active subscribers see the start-plan title; everyone else sees the free-trial prompt.
        if (isSubscriptionActive) {
            startBtn.setTitle(getString(R.string.start_plan))
        } else {
            startBtn.setTitle(getString(R.string.start_free_trial_now))
        }
    }
}
