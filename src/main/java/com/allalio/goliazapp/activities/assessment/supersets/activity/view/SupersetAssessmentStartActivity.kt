/*
 * Runs a timed superset assessment screen: it shows the exercise's looping videos, starts the
 * exercise through the service input on the start button, and hands the final time to the
 * presenter, which leads to questions. The presenter is built from the intent's "EXTRA_EXO"
 * parcelable before the base onCreate runs, so the service intent and the notification view can
 * read its supersetExo. Presenter callbacks set the title, time format, loop pager and clock text.
 * Service callbacks come back through the inner Output class to the presenter. Back and close ask
 * for confirmation only once input reports it has started.
 */
package com.allalio.goliazapp.activities.assessment.supersets.activity.view

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.assessment.supersets.activity.presentation.ISupersetAssessmentStartView
import com.allalio.goliazapp.activities.assessment.supersets.activity.presentation.SupersetAssessmentStartPresenter
import com.allalio.goliazapp.activities.assessment.supersets.activity.service.SupersetAudioExoService
import com.allalio.goliazapp.activities.loops.view.VideoPagerAdapter
import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo
import com.allalio.goliazapp.activities.workout.activity.model.ExoMedia
import com.allalio.goliazapp.audio.AudioActivNotificationView
import com.allalio.goliazapp.audio.AudioInput
import com.allalio.goliazapp.audio.AudioOutput
import com.allalio.goliazapp.audio.AudioView
import com.allalio.goliazapp.base.BaseActivActivity
import com.allalio.goliazapp.main.navigation.view.NonSwipableViewPager
import com.allalio.goliazapp.questions.helper.QuestionsRouter
import com.allalio.goliazapp.questions.mapper.QuestionsItemMapper
import com.allalio.goliazapp.shared.helpers.DialogsHelper
import com.allalio.goliazapp.shared.helpers.PendingIntentHelper
import com.allalio.goliazapp.shared.utils.AllalioDialogs
import com.allalio.goliazapp.shared.views.FontChronometer
import com.allalio.goliazapp.shared.views.FontTextView
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton
import java.util.ArrayList
import java.util.Locale

/**
 * The generic arguments tie the base activity to the service's LocalBinder and to the
 * AudioInput/AudioOutput pair; input and output come from the base class.
 */
class SupersetAssessmentStartActivity : BaseActivActivity<SupersetAudioExoService.LocalBinder, AudioInput, AudioOutput>(), ISupersetAssessmentStartView, IBlackAndWhiteButton {
    private var videoPagerAdapter: VideoPagerAdapter? = null
    lateinit var startPresenter: SupersetAssessmentStartPresenter

    /**
     * A new notification view is built on every read, from the current exercise name and 0;
     * reading it before startPresenter is assigned would throw.
     */
    private val notificationView: AudioActivNotificationView
        get() = AudioActivNotificationView(this, startPresenter.supersetExo.exo.name, 0)

    /**
     * Every click goes to onStartClick, whatever id the button reports.
     */
    override fun onButtonClick(buttonId: Int) = onStartClick()

    /**
     * Each time string also restarts loop page 0 once the exercise has started, so the video keeps
     * playing alongside the clock after being paused in onStop.
     */
    override fun updateTime(time: String) {
        findViewById<FontChronometer>(R.id.totalChrono).text = time
        if (hasStarted()) playLoopOn(0)
    }


    /**
     * Only format 4 changes the title; any other value leaves the layout's text.
     */
    override fun setTimeFormat(format: Int) {
        if (format == 4) findViewById<FontTextView>(R.id.formatTitle).text = getString(R.string.unbroken_max).uppercase()
    }

    override fun notifyLoopAdapter() {
        videoPagerAdapter?.notifyFragmentsForVideoLoop()
    }

    private fun initTipsDialog() {
        DialogsHelper.showSimpleMessage(this, getString(R.string.fragment_weight_dialog_coach_tips), getString(R.string.assessment_popup_message), getString(R.string.ok_coach))
    }

    /**
     * Before the start, back works as usual; after it, back goes through the give-up confirmation.
     */
    override fun onBackPressed() {
        if (input.hasStarted()) onCloseClick()
        else super.onBackPressed()
    }

    private fun onCloseClick() {
        // Only the positive button closes the screen; "no" has no listener and just dismisses the
        // dialog.
        if (input.hasStarted()) DialogsHelper.showComleteDialog(this, getString(R.string.attention),
                getString(R.string.activity_cross_free_message_give_up_exo), getString(R.string.give_up),
                DialogInterface.OnClickListener { _, which -> if (DialogInterface.BUTTON_POSITIVE == which) super.finish() },
                getString(R.string.no), null)
        else finish()
    }

    private fun initUi() {
        findViewById<BlackAndWhiteButton>(R.id.startBtn).setClickListener(this)
        findViewById<BlackAndWhiteButton>(R.id.startBtn).setTitle(getString(R.string.start).uppercase())
        findViewById<ImageView>(R.id.closeIv).setOnClickListener { onCloseClick() }
    }

    /**
     * The first tap starts input with a pending intent back to this screen; once started, every
     * later tap opens the finish dialog instead.
     */
    private fun onStartClick() {
        if (input.hasStarted()) showFinishDialog()
        else input.start(PendingIntentHelper.getPendingIntent(context, intent), notificationView)
    }

    private fun showFinishDialog() {
        // Save runs before the dialog is shown, so it happens even when the user picks resume.
        input.save()
        AllalioDialogs.Builder(this)
                .title(R.string.attention)
                .message(R.string.cross_free_dialog_message)
                .positiveText(R.string.save)
                .positiveClickListener(DialogInterface.OnClickListener { _, _ ->
                    startPresenter.navigateToQuestions(input.time)
                    // Navigation gets input.time as read at click time, not at the moment the
                    // dialog opened.
                    finish()
                })
                .neutralText(R.string.resume)
                .build()
                .show()


    }

    private fun setFullScreen() {
        // Lays the content out behind the status bar, which is then made transparent.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
    }

    override fun getDefaultInput() = SupersetAudioExoService.DefaultInput() as AudioInput

    override fun getLayoutResource() = R.layout.activity_superset_assessment

    /**
     * Reads startPresenter, which is why onCreate assigns the presenter before calling
     * super.onCreate.
     */
    override fun initServiceIntent(): Intent = SupersetAudioExoService.getStartingIntent(this, startPresenter.supersetExo)

    /**
     * On each service connection the notification is recreated and the button and clock are
     * refreshed from the service's state.
     */
    override fun onServiceConnection() {
        input.createNotification(PendingIntentHelper.getPendingIntent(context, intent), notificationView)
        output.updateAudioUi(input)
    }


    override fun setTitle(name: String) {
        if (name != null) findViewById<FontTextView>(R.id.exoTv).text = name.uppercase()

    }

    override fun initOutput(): Output {
        return Output(findViewById(R.id.startBtn), findViewById(R.id.totalChrono))
    }

    override fun initLoopPager(mediaFromExo: ArrayList<ExoMedia>) {
        videoPagerAdapter = VideoPagerAdapter(supportFragmentManager, mediaFromExo)
        findViewById<NonSwipableViewPager>(R.id.videoPager).adapter = videoPagerAdapter
        findViewById<NonSwipableViewPager>(R.id.videoPager).offscreenPageLimit = 0
    }

    private fun playLoopOn(page: Int) {
        videoPagerAdapter?.playLoopOn(page)
    }

    private fun pauseLoopOn(page: Int) {
        videoPagerAdapter?.pauseLoopOn(page)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The presenter is created first so that the members reading startPresenter (the service
        // intent and the notification view) find it set.
        startPresenter = SupersetAssessmentStartPresenter(this, intent.getParcelableExtra<SupersetExo>("EXTRA_EXO"), QuestionsRouter(this), QuestionsItemMapper(this))
        super.onCreate(savedInstanceState)
        setFullScreen()
        initUi()
        initTipsDialog()
        // Refreshes the audio UI from input right away, before any service connection has
        // reported.
        output.updateAudioUi(input)
        startPresenter.initialize()
    }

    /**
     * Receives the service's callbacks; only time updates and finish do any work, and the other
     * handlers are left empty.
     */
    inner class Output(mStartBtn: BlackAndWhiteButton, mChronometer: FontChronometer) : AudioView(context, mStartBtn, mChronometer), AudioOutput {
        init {
            // Supplies the download and downloading labels to the AudioView base.
            setStrings(R.string.download, R.string.exo_download_downloading)
        }

        override fun onPreStart() {
        }

        override fun onStateFail() {
        }

        override fun onCountDown(time: Int) {
        }

        override fun noInternet() {
        }

        override fun onTimeUpdate(time: Int) {
            startPresenter.handleTimeUpdate(time)
        }

        /**
         * A finish from the service takes the same path as the save button: hand the time to the
         * presenter, then close.
         */
        override fun finish(time: Int) {
            startPresenter.navigateToQuestions(time)
            finish()
        }

        override fun onAudioFocusChange(state: Int) {
        }
    }

    override fun onStop() {
        super.onStop()
        // The first loop page is paused only after a start; before it, nothing was playing from
        // updateTime.
        if (hasStarted()) pauseLoopOn(0)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released after the base teardown has run.
        startPresenter.onDestroy()
    }
}
