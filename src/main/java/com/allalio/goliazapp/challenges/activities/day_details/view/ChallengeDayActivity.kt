/*
 * Shows one day of a challenge, picked by the EXTRA_CHALLENGE and EXTRA_DAY intent extras, and
 * hands user actions to a ChallengeDayPresenter. onCreate builds the presenter with routers and
 * helpers bound to this activity, sets up the views, then asks the presenter to fill them and
 * prepare the day's workout. The presenter calls back through IChallengeDayActivity to fill the
 * header, description and list, report video download progress and show errors, while the list
 * adapter reports video clicks through IChallengeDayAdapter. The activity closes itself when an
 * extra is missing or the chosen day is null.
 */
package com.allalio.goliazapp.challenges.activities.day_details.view

import android.content.DialogInterface
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.audios.helpers.AudiosRouter
import com.allalio.goliazapp.activities.workout.helpers.WorkoutsRouter
import com.allalio.goliazapp.base.BaseActivity
import com.allalio.goliazapp.challenges.activities.day_details.models.DayDetailsItem
import com.allalio.goliazapp.challenges.activities.day_details.presentation.ChallengeDayPresenter
import com.allalio.goliazapp.challenges.helpers.ChallengeHelper
import com.allalio.goliazapp.challenges.helpers.ChallengeMapper
import com.allalio.goliazapp.challenges.helpers.ChallengeRouter
import com.allalio.goliazapp.challenges.model.Challenge
import com.allalio.goliazapp.shared.decorations.SeparatorDecoration
import com.allalio.goliazapp.shared.helpers.DialogsHelper
import com.allalio.goliazapp.shared.helpers.NetworkHelper
import com.allalio.goliazapp.shared.helpers.StringHelper
import com.allalio.goliazapp.shared.helpers.WindowHelper
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.utils.DimensionUtils
import com.allalio.goliazapp.shared.views.FontTextView
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton
import com.allalio.goliazapp.video.helpers.VideoRouter
import java.util.ArrayList

/**
 * Serves as view for the presenter, click target for the start button and callback for the list
 * adapter.
 */
class ChallengeDayActivity : BaseActivity(), IBlackAndWhiteButton, IChallengeDayActivity, IChallengeDayAdapter {
    /**
     * Presenter, adapter and glideHelper are assigned in onCreate; reading any of them before that
     * throws.
     */
    lateinit var presenter: ChallengeDayPresenter
    lateinit var adapter: ChallengeDayAdapter
    lateinit var glideHelper: GlideHelper

    /**
     * Must run before presenter.initialize, which fills the adapter created here.
     */
    private fun initUi() {
        findViewById<BlackAndWhiteButton>(R.id.startBtn).setTitle(getString(R.string.start))
        findViewById<BlackAndWhiteButton>(R.id.startBtn).setClickListener(this)
        findViewById<ImageView>(R.id.backImg).setOnClickListener { onBackPressed() }

        //Toolbar top status bar margin
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.toolbarSeparator)) { _, insets ->
            val toolbarSeparator = findViewById<View>(R.id.toolbarSeparator)
            // The separator takes the status bar's height, so the toolbar sits below the status
            // bar in the full-screen window set in onCreate.
            if (toolbarSeparator != null) {
                val statusBarHeight = DimensionUtils.statusBarHeight(context)
                toolbarSeparator.layoutParams =
                    LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight)
            }
            // The insets are returned unchanged.
            insets
        }

        // The adapter starts empty; initializeExosList fills it once the presenter has mapped the
        // day.
        adapter = ChallengeDayAdapter(this, ArrayList(), this)
        val recycler = findViewById<RecyclerView>(R.id.recycler)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.addItemDecoration(
            SeparatorDecoration(
                this,
                getColor(R.color.black),
                3f,
                true
            )
        )
        recycler.adapter = adapter
    }

    //region Override

    override fun getLayoutResource() = R.layout.activity_challange_day

    override fun initializeDescription(description: String) {
        val descriptionTv = findViewById<FontTextView>(R.id.descriptionTv)
        // The description is parsed as HTML, and the link movement method makes its links
        // clickable.
        descriptionTv.text = StringHelper.getStringFromHtml(description)
        descriptionTv.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun initializeExosList(items: ArrayList<DayDetailsItem>) {
        adapter.updateItems(items)
    }

    override fun initializeHeader(challengeName: String?, dayName: String?, dayLabel: String?, bgImage: String?) {
        findViewById<FontTextView>(R.id.nameTv).text = challengeName
        findViewById<FontTextView>(R.id.dutyTv).text = dayName
        findViewById<FontTextView>(R.id.labelTv).text = dayLabel
        // Without a background image the image view is left as it is.
        if (bgImage != null) glideHelper.loadUrlInto(bgImage, findViewById<ImageView>(R.id.imgV))
    }

    /**
     * Every button type is treated as a start click.
     */
    override fun onButtonClick(type: Int) {
        presenter.handleStartClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowHelper.setFullScreen(this)

        val challenge = if (intent != null) intent.getParcelableExtra<Challenge?>("EXTRA_CHALLENGE") else null
        // -1, the default when the extra is absent, closes the screen, as does a missing
        // challenge.
        val dayNumber = intent.getIntExtra("EXTRA_DAY", -1)
        if (dayNumber == -1 || challenge == null) {
            finish()
            return
        }
        // A null days list or a null entry also closes the screen.
        val day = challenge.days?.get(dayNumber)
        if (day == null) {
            finish()
            return
        }
        // Every router and helper gets this activity as its context.
        presenter = ChallengeDayPresenter(
            this,
            day,
            challenge,
            ChallengeRouter(this),
            AudiosRouter(this),
            VideoRouter(this),
            WorkoutsRouter(this),
            NetworkHelper(this),
            ChallengeMapper(this)
        )
        // Assigned before presenter.initialize, which loads the header image through it; the other
        // order would read an uninitialized lateinit.
        glideHelper = GlideHelper(this)

        initUi()
        // initialize fills the views first; loadWorkout then starts any exercise load or WodX
        // workout build the start button will need.
        presenter.initialize()
        presenter.loadWorkout()
    }

    override fun onDestroy() {
        super.onDestroy()
        // onCreate may finish before the presenter exists, and the check keeps onDestroy from
        // throwing in that case.
        if (::presenter.isInitialized) presenter.onDestroy()
    }

    override fun onVideoClick(item: DayDetailsItem, position: Int) {
        presenter.handleVideoClick(item, position)
    }
    //endregion

    //region IChallengeDayActivity
    override fun onVideoDownloadFinished(items: ArrayList<DayDetailsItem>) {
        // Tells the adapter the download ended before swapping in the refreshed items.
        adapter.onVideoDownloadFinished()
        adapter.updateItems(items)
    }

    override fun setDownloadProgress(progressPercentage: Int) {
        adapter.updateDownloadProgress(progressPercentage)
    }

    override fun showNoInternetSnackBar() {
        showInternetSnackBar()
    }

    override fun showWorkoutNotLoadedToast() {
        Toast.makeText(this, R.string.challenge_day_activity_workout_not_loaded, Toast.LENGTH_LONG).show()
    }

    override fun showWrongReportError() {
        // Offers to send a wrong-report email; the cancel button has no listener.
        DialogsHelper.showComleteDialog(this,
                          getString(R.string.attention),
                          getString(R.string.challenge_wrong_report_message),
                          getString(R.string.send_email),
                          DialogInterface.OnClickListener{ _, _ ->  ChallengeHelper.showWrongReportEmail(this) },
                          getString(R.string.cancel),
                          null)
    }

    override fun startDownloadingVideo(id: Int, position: Int) {
        // Position is the adapter row to mark as downloading.
        adapter.startDownloadVideo(id, position)
    }

    /**
     * Only called with false in the shown code, from presenter.initialize for wrong-report days.
     */
    override fun updateButton(enabled: Boolean) {
        findViewById<BlackAndWhiteButton>(R.id.startBtn).setEnableState(enabled)
    }
    //endregion
}
