/*
 * Binds the training screen's views and sends user actions to a TrainingPresenter, which calls
 * back through the TrainingFragmentView methods to show loading, premium visibility, challenges
 * and dialogs. The init block sets up the toolbar spacing, pull-to-refresh, shop list, challenge
 * pager and card clicks, and only then initializes the presenter, so the adapters exist before any
 * data arrives. Card taps either go to the ITrainingFragment listener with a new fragment or to
 * the presenter's routers. Pager scroll state turns swipe-refresh on and off, and the owner must
 * call onDestroy so the presenter can release its resources.
 */
package com.allalio.goliazapp.training.view.kt

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.audios.audioexolist.view.AudioExoListFragment
import com.allalio.goliazapp.activities.crosstraining.list.view.CrosstrainingListFragment
import com.allalio.goliazapp.activities.exercises.exercise_list.view.ExercisesFragment
import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.activities.routines.list.view.RoutineListFragment
import com.allalio.goliazapp.activities.strength.strengthlist.view.StrengthListFragment
import com.allalio.goliazapp.activities.weights.audios.list.view.WeightAudiosListFragment
import com.allalio.goliazapp.activities.weights.supersets.exercise_list.view.SupersetsExoListFragment
import com.allalio.goliazapp.activities.weights.workouts.view.WeightWorkoutListFragment
import com.allalio.goliazapp.activities.workout.list.view.WorkoutsFragment
import com.allalio.goliazapp.activities.workout.models.Workout
import com.allalio.goliazapp.challenges.helpers.ChallengeRouter
import com.allalio.goliazapp.shared.decorations.HorizontalSeparatorDecoration
import com.allalio.goliazapp.shared.helpers.DialogsHelper
import com.allalio.goliazapp.shared.helpers.RouterHelper
import com.allalio.goliazapp.shared.utils.DimensionUtils
import com.allalio.goliazapp.shared.views.FontTextView
import com.allalio.goliazapp.splash.view.SplashActivity
import com.allalio.goliazapp.training.models.ChallengeStatus
import com.allalio.goliazapp.training.presentation.TrainingPresenter
import com.allalio.goliazapp.training.view.AllalioCardView
import com.allalio.goliazapp.training.view.PremiumCardView
import com.allalio.goliazapp.training.view.TrainingFragmentView
import com.allalio.goliazapp.training.view.TrainingViewPager
import com.allalio.goliazapp.training.view.challenges.ChallengeStatusPagerAdapter
import com.allalio.goliazapp.training.view.shop.helpers.ShopFactory
import com.allalio.goliazapp.training.view.shop.models.ShopItem
import com.allalio.goliazapp.training.view.shop.view.IShopRvAdapter
import com.allalio.goliazapp.training.view.shop.view.ShopRvAdapter
import kotlin.math.roundToInt

class TrainingViewHolder(var view: View, var context: Context, var fragmentManager: FragmentManager, var listener: ITrainingFragment) : ViewPager.OnPageChangeListener, TrainingFragmentView, ChallengeStatusPagerAdapter.IChallengeStatusListener, IShopRvAdapter {

    /**
     * Created in init and never reassigned here; calls go through ?. because the property is a
     * nullable var.
     */
    var presenter: TrainingPresenter? = null
    private var shopRvAdapter: ShopRvAdapter? = null
    /**
     * Built in setChallengesPager and later used with !! in updateDataSet, which relies on init
     * having run before the presenter pushes data.
     */
    private var pagerAdapter: ChallengeStatusPagerAdapter? = null

    /**
     * Turns refresh off while the challenge pager is being dragged or settling, so a sideways
     * swipe is not read as a pull-to-refresh; a missing refreshLayout is tolerated.
     */
    private fun enableDisableSwipeRefresh(enable: Boolean) {
        if(view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout) != null)
            view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isEnabled = enable
    }

    private fun navigateToFragment(fragment: Fragment, tag: String){
        // Every card that opens a fragment goes through here, passing the fixed first argument 1
        // to the listener along with the fragment and its tag.
        listener.navigateToFragment(1, fragment, tag)
    }

    fun navigateToManualLog(category: Int, type: Int, withDistance: Boolean){
        presenter?.navigateToManualLogActivity(category, type, withDistance)
    }

    /**
     * Order matters: all views and adapters are set up before presenter.initialize(), because
     * presenter callbacks such as updateDataSet dereference pagerAdapter with !!.
     */
    init {
        this.presenter = TrainingPresenter(this, RouterHelper(context), ChallengeRouter(context))
        setToolbar();
        setRefreshLayout();
        setShopRv()
        setChallengesPager()
        setClicks();
        presenter?.initialize();
    }

    private fun setChallengesPager() {
        // Starts with an empty list; real challenge data only arrives through updateDataSet, and
        // registering this holder as page listener links pager scrolling to the refresh toggle.
        pagerAdapter = ChallengeStatusPagerAdapter(fragmentManager, arrayListOf(), this)
        view.findViewById<TrainingViewPager>(R.id.challengesPager).adapter = pagerAdapter
        view.findViewById<TrainingViewPager>(R.id.challengesPager).addOnPageChangeListener(this)
    }

    private fun setClicks() {
        view.findViewById<AllalioCardView>(R.id.cardWorkouts).setOnClickListener { navigateToFragment(WorkoutsFragment(), "Workouts") }
        view.findViewById<AllalioCardView>(R.id.cardExercises).setOnClickListener { navigateToFragment(ExercisesFragment(), "Exercises") }
        view.findViewById<AllalioCardView>(R.id.cardStrength).setOnClickListener { navigateToFragment(StrengthListFragment(), "Strength") }
        view.findViewById<AllalioCardView>(R.id.cardAudios).setOnClickListener { navigateToFragment(AudioExoListFragment(), "Audios") }
        // Running and cycling open the same list fragment and differ only in their localized title
        // and numeric argument.
        view.findViewById<ConstraintLayout>(R.id.runningContainer).setOnClickListener { navigateToFragment(CrosstrainingListFragment.newInstance(context.getString(R.string.running), 2), "Running")}
        view.findViewById<ConstraintLayout>(R.id.cyclingContainer).setOnClickListener {navigateToFragment(CrosstrainingListFragment.newInstance(context.getString(R.string.cycling), 3), "Cycling")}
        // Swimming and rowing open no fragment; they ask the presenter for a manual log with a
        // free-distance type and distance enabled.
        view.findViewById<ConstraintLayout>(R.id.swimmingContainer).setOnClickListener { navigateToManualLog(Exercise.CATEGORY_SWIM, Exercise.TYPE_EXO_FREE_DISTANCE, true)}
        view.findViewById<ConstraintLayout>(R.id.rowingContainer).setOnClickListener { navigateToManualLog(Exercise.CATEGORY_ROWING, Exercise.TYPE_EXO_FREE_DISTANCE, true)}
        view.findViewById<AllalioCardView>(R.id.weightWodsCard).setOnClickListener { navigateToFragment(WeightWorkoutListFragment(), "Weight Workouts") }
        view.findViewById<AllalioCardView>(R.id.cardWeightAudios).setOnClickListener {  navigateToFragment(WeightAudiosListFragment(), "Weight Audios") }
        view.findViewById<AllalioCardView>(R.id.cardSupersets).setOnClickListener { navigateToFragment(SupersetsExoListFragment.newInstance(),"Weight Exercises") }
        view.findViewById<AllalioCardView>(R.id.warmupsCard).setOnClickListener { navigateToFragment(RoutineListFragment.newInstance(Workout.TYPE_WARMUP), "Warmup") }
        view.findViewById<AllalioCardView>(R.id.cooldownCard).setOnClickListener {navigateToFragment(RoutineListFragment.newInstance(Workout.TYPE_COOLDOWN), "Cooldown")  }
        // Both premium cards, top and bottom, lead to the same subscription screen.
        view.findViewById<PremiumCardView>(R.id.cardPremiumBottom).setOnClickListener{ listener.navigateTosubscriptionScreen() }
        view.findViewById<PremiumCardView>(R.id.cardPremiumTop).setOnClickListener{ listener.navigateTosubscriptionScreen() }
        view.findViewById<FontTextView>(R.id.tutorialTv).setOnClickListener { presenter?.navigateToTutorials() }
    }

    private fun setRefreshLayout() {
        // Pull-to-refresh reloads only the challenges; the spinner itself is driven by
        // showLoading.
        view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            presenter?.reloadChallenges()
        }
    }

    private fun setShopRv() {
        shopRvAdapter = ShopRvAdapter(context, ShopFactory.getShopItems(context), this);
        // Horizontal list that is not reversed, so shop items run left to right.
        view.findViewById<RecyclerView>(R.id.shopRv).layoutManager = object: LinearLayoutManager(context, RecyclerView.HORIZONTAL, false) {
            // Each shop item takes a fixed fraction of the list's width
            override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                // With a 1080 px wide list each item gets 1080 / 4.3 = 251.16, rounded to 251 px,
                // so four items and part of a fifth show; returning true accepts the params
                // changed in place.
                lp.width = ((width / 4.3)).roundToInt()
                return true;
            }
        }
        view.findViewById<RecyclerView>(R.id.shopRv).addItemDecoration(HorizontalSeparatorDecoration(20))
        view.findViewById<RecyclerView>(R.id.shopRv).adapter = shopRvAdapter
    }

    private fun setToolbar() {
        // The separator is sized to the status bar height so the toolbar content sits below it;
        // the new params are LinearLayout ones, so they only apply while its parent is a
        // LinearLayout.
        val statusBarHeight = DimensionUtils.statusBarHeight(context)
        view.findViewById<View>(R.id.toolbarSeparator).layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight)
    }

    fun onDestroy() {
        presenter?.onDestroy()
    }

    override fun showLoading(show: Boolean) {
        // Like the other view updates, it checks the view is present before touching it.
        if(view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout) != null)
            view.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = show
    }

    override fun updatePremiumCardVisibility(visible: Boolean) {
        if(view.findViewById<PremiumCardView>(R.id.cardPremiumTop) != null)
            view.findViewById<PremiumCardView>(R.id.cardPremiumTop).visibility = if(visible) View.VISIBLE else View.GONE
    }

    override fun updateDataSet(challenges: ArrayList<ChallengeStatus>?) {
        // Throws if the presenter passes null; an empty list restarts the app from the splash
        // screen, but the code below still runs for the pager.
        if(challenges!!.isEmpty()){
            var startIntent = SplashActivity.getStartIntent(context)
            // CLEAR_TASK only takes effect together with NEW_TASK, and it clears the current task
            // so the splash becomes its root.
            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(startIntent)
        }
        if(view.findViewById<TrainingViewPager>(R.id.challengesPager) != null){
            (context as Activity?)?.runOnUiThread {
                pagerAdapter!!.notifyData(challenges)
                // Guards the empty case that falls through from the restart branch; for example
                // three challenges select page 2, the newest last entry.
                if(challenges.size > 0)
                    view.findViewById<TrainingViewPager>(R.id.challengesPager).currentItem = challenges.size - 1
                // Swiping between pages is allowed only when there is more than one challenge.
                view.findViewById<TrainingViewPager>(R.id.challengesPager).setPageScrollEnabled(challenges.size > 1)
            }
        }
    }

    override fun showClosedChallengeDialog(name: String?) {
        // The challenge name fills the placeholder in the warning text; a null name is formatted
        // as the text "null".
        val message = String.format(context.getString(R.string.challenge_warning_message), name)
        DialogsHelper.showSimpleMessage(context, context.getString(R.string.attention), message, context.getString(R.string.ok_uppercase))
    }

    override fun onPageScrollStateChanged(state: Int) {
        // Only the idle state enables refresh again; dragging and settling both disable it.
        enableDisableSwipeRefresh(state == ViewPager.SCROLL_STATE_IDLE)
    }

    /**
     * Required by ViewPager.OnPageChangeListener; only scroll state changes are used.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}

    /**
     * Taps from the challenge pager adapter are passed on by id; the presenter decides which
     * dialog or route follows.
     */
    override fun onChallengeStatusItemClick(id: Long) {
        presenter?.handleChallengeItemClick(id)
    }

    override fun showChallengeNoSubscription() {
        // Answering yes sends the listener to view 2; the no button passes a null handler and adds
        // no action of its own.
        DialogsHelper.showComleteDialog(context,
                context.getString(R.string.attention),
                context.getString(R.string.message_no_active_subscription_challenge),
                context.getString(R.string.yes),
                { _, _ -> listener.navigateToViewOn(2)},
                context.getString(R.string.no),
                null)
    }

    override fun showNoAvailableDialog(name: String?) {
        // getString fills the name into the resource's format placeholder directly.
        DialogsHelper.showSimpleMessage(context, context.getString(R.string.attention),
                context.getString(R.string.challenge_not_available, name), context.getString(R.string.ok_uppercase))
    }

    /**
     * Taps from the shop list adapter go to the presenter, which decides where each shop item
     * leads.
     */
    override fun onShopItemClick(item: ShopItem) {
        presenter?.navigateToShopItem(item)
    }
}
