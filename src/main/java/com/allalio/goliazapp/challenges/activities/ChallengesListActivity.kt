/*
 * Shows one challenge, chosen by the id in the launching intent, as a single-section list with
 * pull-to-refresh, and handles taps on its days and its subscribe button. onCreate registers the
 * activity as a listener on the challenge and status managers and builds the views, and onResume
 * requests the challenge. When the manager reports RT.CHALLENGE_GET_WITH_ID, onDataChanged
 * rebuilds the section, and onFinishLoading stops the spinner or closes the screen if no challenge
 * came back. Both listeners are detached in onDestroy.
 */
package com.allalio.goliazapp.challenges.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseActivity
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.challenges.adapters.ChallengeListSection
import com.allalio.goliazapp.challenges.helpers.ChallengeRouter
import com.allalio.goliazapp.challenges.helpers.IChallengesHelper
import com.allalio.goliazapp.challenges.managers.ChallengesManager
import com.allalio.goliazapp.challenges.model.Challenge
import com.allalio.goliazapp.shared.helpers.WindowHelper
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.models.Images
import com.allalio.goliazapp.shared.utils.DimensionUtils
import com.allalio.goliazapp.shared.utils.AllalioDialogs
import com.allalio.goliazapp.shared.views.FontTextView
import com.allalio.goliazapp.training.data.ChallengeStatusManager
import com.objectlife.statelayout.StateLayout

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter

class ChallengesListActivity : BaseActivity(), DataManager.IDataListener,
    ChallengeListSection.IListener, SwipeRefreshLayout.OnRefreshListener, IChallengesHelper{

    var mAdapter: SectionedRecyclerViewAdapter? = null

    /**
     * Both managers are fetched once, when the activity is constructed; the non-null assertion
     * throws at that point if either lookup returns null.
     */
    private val mManager = DataManager.getManager(ChallengesManager::class.java)!!
    private val challengeStatusManager = DataManager.getManager(ChallengeStatusManager::class.java)!!
    private lateinit var challengeRouter: ChallengeRouter

    /**
     * Built during field initialisation, so it is bound to this activity before onCreate runs.
     */
    var glideHelper = GlideHelper(this)

    /**
     * Stays -1 when the intent has no CHALLENGE_ID; onCreate reads the extra as an Int and widens
     * it to Long.
     */
    var id: Long = -1


    /**
     * Runs after every RT.CHALLENGE_GET_WITH_ID finish, so it stops the spinner whether the load
     * came from a swipe or from onResume.
     */
    private fun dismissRefresh() {
        if (findViewById<SwipeRefreshLayout>(R.id.containerSwipeRefresh)?.isRefreshing == true) {
            findViewById<SwipeRefreshLayout>(R.id.containerSwipeRefresh)?.isRefreshing = false
        }
    }

    /**
     * Does nothing until initUi has created the adapter. It clears the old section and adds one
     * ChallengeListSection for the cached value of id, even when that value is null; only a
     * non-null value also sets the background.
     */
    private fun initChallenges() {
        if (mAdapter != null) {
            mAdapter!!.removeAllSections()
            val section = mManager.getValue(id)

            if (section != null) {
                setBackground(section)
            }

            mAdapter!!.addSection(
                ChallengeListSection(
                    context,
                    section, this
                )
            )
            notifyDataChange()
        }
    }

    private fun initInsets() {
        // Ignores the insets it is given and sizes the statusBar view to the height DimensionUtils
        // reports; returning CONSUMED keeps the insets from reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<ConstraintLayout>(R.id.container)) { _, _ ->
            val statusBarHeight = DimensionUtils.statusBarHeight(context)
            findViewById<LinearLayout>(R.id.statusBar).layoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight)
            WindowInsetsCompat.CONSUMED
        }
    }
    override fun getLayoutResource(): Int {

        return R.layout.fragment_list_no_bg_challenges
    }

    /**
     * If the layout has no containerMain, the adapter is not notified either, so the list is not
     * redrawn.
     */
    private fun notifyDataChange() {
        if (mAdapter != null) {

            if (findViewById<StateLayout>(R.id.containerMain) != null) {
                // state 1 shows the empty view, state 0 the content
                if (mAdapter!!.itemCount == 0) {
                    findViewById<StateLayout>(R.id.containerMain).setState(1)
                } else {
                    findViewById<StateLayout>(R.id.containerMain).setState(0)
                }

                mAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Creates the adapter that the null checks elsewhere wait for. The StateLayout starts in state
     * 0 and switches to loading only if the manager is already loading at this moment.
     */
    fun initUi() {
        findViewById<SwipeRefreshLayout>(R.id.containerSwipeRefresh).isEnabled = true
        findViewById<SwipeRefreshLayout>(R.id.containerSwipeRefresh).setOnRefreshListener(this)
        val layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.recycler).layoutManager = layoutManager
        mAdapter = SectionedRecyclerViewAdapter()
        findViewById<RecyclerView>(R.id.recycler).adapter = mAdapter

        findViewById<FontTextView>(R.id.textEmpty).setText(R.string.challenges_empty)
        findViewById<FontTextView>(R.id.textEmpty).visibility = View.VISIBLE

        findViewById<StateLayout>(R.id.containerMain)
            .setContentViewResId(2131297192)
            .setEmptyViewResId(R.id.container_empty)
            .setState(0)

        // state 3 shows the loading view
        if (mManager.isLoading) {
            findViewById<StateLayout>(R.id.containerMain).setState(3)
        }

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowHelper.setFullScreen(this)
        // Must be set before onResume, which uses id for the first request.
        id = intent.getIntExtra("CHALLENGE_ID", -1).toLong()
        challengeRouter = ChallengeRouter(context)


        // Attached before initUi, so callbacks that arrive earlier find mAdapter null, and
        // initChallenges skips them.
        mManager.attach(this)
        // A join (81) reloads the statuses that decide whether the days show; their answer (84)
        // redraws the list.
        challengeStatusManager.attach(this)
        setToolbarTitle(getString(R.string.challenges))
        initUi()
        initInsets()

    }

    /**
     * Only the get-with-id result rebuilds the section; other codes are ignored here.
     */
    override fun onDataChanged(code: Int, obj: Any?) {
        if (code == RT.CHALLENGE_GET_WITH_ID) {
            initChallenges()
        }
    }

    /**
     * The checks run in a fixed order, and the first match shows a dialog and returns. A past day
     * shows "no longer available" if its status is true and "chance missed" if it is false. A day
     * without duties shows error 700. A day with a ticket and a missing or non-positive user_value
     * shows the no-user-value message; for example, a future day with a ticket and value 0 stops
     * there. Only a day that passes every check opens the day screen.
     */
    override fun onDayClick(challenge: Challenge, dayPosition: Int) {
        val day = challenge.days!![dayPosition]

        if (day.hasPassed()) {
            val message: String = if (day.status) {
                getString(R.string.challenge_dialog_message_no_longer_available, day.name)
            } else {
                getString(R.string.challenge_dialog_message_chance_missed, day.name)
            }

            AllalioDialogs.Builder(this)
                    .title(R.string.attention)
                    .message(message)
                    .positiveText(R.string.ok_uppercase)
                    .build().show()
            return
        }

        if (day.duties == null) {
            (context as BaseActivity).showErrorDialog(R.string.error_700)
            return
        }

        if (day.duties!!.ticket != null && (day.user_value == null || day.user_value!!.value <= 0)) {
            AllalioDialogs.Builder(this)
                    .title(R.string.attention)
                    .message(R.string.challenge_dialog_message_no_user_value)
                    .positiveText(R.string.ok_uppercase)
                    .build().show()
            return
        }
        challengeRouter.navigateToChallengeDay(challenge, dayPosition)

    }

    override fun onDestroy() {
        super.onDestroy()
        mManager.detach(this)
        challengeStatusManager.detach(this)
        // Runs after both detaches, so no further manager callback reaches the emptied adapter.
        mAdapter!!.removeAllSections()
    }

    override fun onFinishLoading(code: Int, obj: Any?) {
        when (code) {
            // Codes 81 and 84 only redraw the existing sections and do not rebuild them.
            RT.CHALLENGE_SUBSCRIBE, RT.CHALLENGE_STATUS -> mAdapter!!.notifyDataSetChanged()
            RT.CHALLENGE_GET_WITH_ID -> {

                if (obj == null) {

                    // A null result closes the screen, and the refresh spinner is still cleared
                    // below.
                    finish()
                }
                dismissRefresh()
            }
        }
    }

    /**
     * Reloads the statuses as well as the challenge. Only the challenge's RT.CHALLENGE_GET_WITH_ID
     * finish clears the spinner.
     */
    override fun onRefresh() {
        challengeStatusManager.requestChallengeStatus()
        mManager.requestChallengeWith(id)
    }

    override fun onResume() {
        super.onResume()
        // Requests the challenge again each time the screen comes to the front, which includes the
        // first showing after onCreate.
        mManager.requestChallengeWith(id)
    }

    override fun onStartLoading(code: Int) {

    }

    override fun onSubscribeClick(challenge: Challenge) {
           // Passes the name, or an empty string when it is null. The callback toggles the local
           // subscription flag, hands the challenge to the manager and redraws the list at once.
           challenge.onChallengeClick(challenge.getName() ?: "", context, { dialog, which ->
                challenge.setSubscribed(!challenge.is_subscribed())
                mManager.subscribeChallenge(challenge)
                mAdapter!!.notifyDataSetChanged()
            }, this)
    }

    override fun showSubscriptionScreen() {
        // Sent through LocalBroadcastManager, so only receivers registered in this app's process
        // receive it.
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(Intent("COACH_SHOW_SETUP"))
    }

    /**
     * Uses only images.fifth; when images or fifth is null, the current background is kept.
     */
    private fun setBackground(value: Challenge) {
        val images: Images? = value.images
        val fifth = images?.fifth
        if (fifth != null) {
            glideHelper.loadUrlInto(fifth, findViewById<ImageView>(R.id.backgroundImg))
        }

    }
}
