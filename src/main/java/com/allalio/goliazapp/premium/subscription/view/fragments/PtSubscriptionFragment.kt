/*
 * Drives a premium subscription screen made of full-height sections inside a scroll view: a trial
 * section, a "what you'll get" feature list and a plan picker. Views are set up in onViewCreated,
 * then the presenter is initialized, and it reports back through loadPlans, updatePrice,
 * updateWeeklyPrice, updateDuration and the activation or error callbacks. Both bottom buttons
 * scroll to the next section boundary, worked out by scrollValue. Choosing a bar forwards its
 * position to the presenter, and tapping the plan layout launches a purchase for the adapter's
 * selected position.
 */
package com.allalio.goliazapp.premium.subscription.view.fragments

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseFragment
import com.allalio.goliazapp.premium.helpers.SubscriptionHelper
import com.allalio.goliazapp.premium.subscription.models.PremiumListItem
import com.allalio.goliazapp.premium.subscription.presentation.PtSubscriptionPresenter
import com.allalio.goliazapp.premium.subscription.view.adapters.PremiumListAdapter
import com.allalio.goliazapp.shared.helpers.DialogsHelper
import com.allalio.goliazapp.shared.utils.DimensionUtils
import com.allalio.goliazapp.shared.views.FontTextView
import com.allalio.goliazapp.shared.views.bars.bar_adapter.BarAdapter
import com.allalio.goliazapp.shared.views.bars.bar_adapter.IBarAdapter
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton
import com.allalio.goliazapp.shared.views.buttons.IBlackAndWhiteButton
import java.util.Locale

/**
 * Acts as the presenter's view, the click listener for both bottom buttons and the bar adapter's
 * listener, so every callback in this class is wired to `this`.
 */
class PtSubscriptionFragment : BaseFragment(), PtSubscriptionFragmentView, IBlackAndWhiteButton,
    IBarAdapter {
    /**
     * Stays null until the first loadPlans call builds it in initPlansRecycler, so plan taps
     * before then do nothing.
     */
    private var barAdapter: BarAdapter? = null

    private var mListAdapter: PremiumListAdapter? = null
    /**
     * Built in onCreate and used with `!!` from onViewCreated through onDestroy, so it must exist
     * before the view is created.
     */
    private var presenter: PtSubscriptionPresenter? = null
    /**
     * Sends the back button's "CHECK_COACH_STATE" intent to receivers in the same process.
     */
    private var dataLoadBroadcast: LocalBroadcastManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataLoadBroadcast = LocalBroadcastManager.getInstance(requireContext())
        presenter = PtSubscriptionPresenter(this, SubscriptionHelper(requireContext()))
    }

    /**
     * Detaches the feature list's adapter when the view is torn down, and initWhatYouGetList sets
     * a new one on the next onViewCreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<RecyclerView>(R.id.whatWillGetRv).adapter = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pt_subscription, container, false)
    }

    /**
     * Layout helpers run before presenter.initialize(), so the views the presenter's callbacks
     * write to are already configured.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Heights at or under 1776, as reported by DimensionUtils.screenHeight, count as small and
        // switch layout, button text size and list margin.
        val isSmallScreen = DimensionUtils.screenHeight(requireContext()) <= 1776
        initPlans()
        initWhatYouGetList()
        setLayoutParams(isSmallScreen)
        initButtons(isSmallScreen)
        setGermanPremiumText()
        setupAgreementText()
        initBack()
        initInsets(isSmallScreen)
        presenter!!.initialize()
    }

    private fun initBack() {
        requireView().findViewById<ImageView>(R.id.backImg).setOnClickListener { dataLoadBroadcast!!.sendBroadcast(Intent("CHECK_COACH_STATE")) }
    }

    private fun setupAgreementText() {
    }
    private fun initInsets(isSmallScreen: Boolean) {
        initFirstScreenInsets()
        initSecondScreenInsets(isSmallScreen)
        initThirdScreenInsets()
    }



    private fun initThirdScreenInsets() {
        // Gives the plan toolbar a top margin equal to the visible status bar inset, applied once.
        ViewCompat.setOnApplyWindowInsetsListener(requireView().findViewById<View>(R.id.planToolbar)) { v: View?, windowInsets: WindowInsetsCompat ->
            val insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            val mlp = requireView().findViewById<View>(R.id.planToolbar).layoutParams as ViewGroup.MarginLayoutParams
            mlp.setMargins(0, insets.top, 0, 0)
            requireView().findViewById<View>(R.id.planToolbar).layoutParams = mlp

            // Removing the listener makes later inset dispatches leave the margin alone, and
            // returning windowInsets unconsumed lets other views still receive them.
            ViewCompat.setOnApplyWindowInsetsListener(requireView().findViewById<View>(R.id.planToolbar), null)
            windowInsets
        }
    }

    private fun initSecondScreenInsets(isSmallScreen: Boolean) {
        // On larger screens the feature container's constraints are rebuilt: firstBotBtn loses its
        // top link, separator2 is pinned above whatTv instead of below its old anchor, and
        // secondBotBtn is pinned to the container's bottom edge.
        if (!isSmallScreen) {
            ConstraintSet()
                .clear(R.id.firstBotBtn, ConstraintSet.TOP)
            val set2 = ConstraintSet()
            set2.clone(requireView().findViewById<ConstraintLayout>(R.id.whatYoullGetContainer))
            set2.clear(R.id.firstBotBtn, ConstraintSet.TOP)
            set2.clear(R.id.separator2, ConstraintSet.TOP)
            set2.connect(R.id.separator2, ConstraintSet.BOTTOM, R.id.whatTv, ConstraintSet.TOP)
            set2.clear(R.id.whatTv, ConstraintSet.TOP)
            set2.connect(
                requireView().findViewById<BlackAndWhiteButton>(R.id.secondBotBtn).id,
                ConstraintSet.BOTTOM,
                requireView().findViewById<ConstraintLayout>(R.id.whatYoullGetContainer).id,
                ConstraintSet.BOTTOM
            )
            set2.applyTo(requireView().findViewById<ConstraintLayout>(R.id.whatYoullGetContainer))
        }
        // On small screens the feature list gets a fixed 20dp top margin once insets first arrive;
        // the inset values themselves are not used.
        if (isSmallScreen) {
            ViewCompat.setOnApplyWindowInsetsListener(requireView().findViewById<RecyclerView>(R.id.whatWillGetRv)) { v: View?, windowInsets: WindowInsetsCompat ->
                val mlp = requireView().findViewById<RecyclerView>(R.id.whatWillGetRv).layoutParams as ViewGroup.MarginLayoutParams
                mlp.setMargins(0, DimensionUtils.convertDpToPixel(20f).toInt(), 0, 0)
                requireView().findViewById<RecyclerView>(R.id.whatWillGetRv).layoutParams = mlp

                ViewCompat.setOnApplyWindowInsetsListener(requireView().findViewById<RecyclerView>(R.id.whatWillGetRv), null)
                windowInsets
            }
        }
    }

    private fun initFirstScreenInsets() {
            ViewCompat.setOnApplyWindowInsetsListener(requireView().findViewById<ConstraintLayout>(R.id.linearToolbar)) { v: View?, windowInsets: WindowInsetsCompat ->
            val insets = windowInsets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
            val mlp = requireView().findViewById<ConstraintLayout>(R.id.linearToolbar).layoutParams as ViewGroup.MarginLayoutParams
            mlp.setMargins(0, insets.top, 0, 0)
            requireView().findViewById<ConstraintLayout>(R.id.linearToolbar).layoutParams = mlp

            ViewCompat.setOnApplyWindowInsetsListener(requireView().findViewById<ConstraintLayout>(R.id.linearToolbar), null)
            windowInsets
        }

        // Applies the same one-shot system-bar top margin to the trial toolbar.
        ViewCompat.setOnApplyWindowInsetsListener(requireView().findViewById<View>(R.id.trialToolbar)) { v: View?, windowInsets: WindowInsetsCompat ->
            val insets = windowInsets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.systemBars())
            val mlp = requireView().findViewById<View>(R.id.trialToolbar).layoutParams as ViewGroup.MarginLayoutParams
            mlp.setMargins(0, insets.top, 0, 0)
            requireView().findViewById<View>(R.id.trialToolbar).layoutParams = mlp

            ViewCompat.setOnApplyWindowInsetsListener(requireView().findViewById<View>(R.id.trialToolbar), null)
            windowInsets
        }
    }

    /**
     * When the title's text equals "PREMIUM-MITGLIEDSCHAFT" ignoring case, it is replaced with
     * that word broken after the hyphen so it wraps onto two lines; any other title is left as is.
     */
    private fun setGermanPremiumText() {
        if (requireView().findViewById<FontTextView>(R.id.premiumMembershipTitle).text.toString()
                .lowercase(Locale.getDefault()) !=
            "PREMIUM-MITGLIEDSCHAFT".lowercase(Locale.getDefault())
        ) {
            return
        }
        val text = "PREMIUM-MITGLIEDSCHAFT".replace("-", "-" + System.getProperty("line.separator"))
        requireView().findViewById<FontTextView>(R.id.premiumMembershipTitle).text = text
    }

    /**
     * Container height is only known after layout, so a global layout listener copies it to the
     * section heights and then removes itself so it runs once.
     */
    private fun setLayoutParams(isSmallScreen: Boolean) {
        requireView().findViewById<ConstraintLayout>(R.id.container).viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val height = requireView().findViewById<ConstraintLayout>(R.id.container).height
                    var params =
                        requireView().findViewById<ConstraintLayout>(R.id.startTrialContainer).layoutParams
                    // The trial section always takes the full container height, e.g. a 1920px
                    // container makes it 1920px tall.
                    params.height = height
                    requireView().findViewById<ConstraintLayout>(R.id.startTrialContainer).layoutParams = params
                    if (!isSmallScreen) {
                        // On larger screens the feature section also takes the full height, using
                        // LinearLayout.LayoutParams copied from its current params.
                        params =
                            LinearLayout.LayoutParams(requireView().findViewById<ConstraintLayout>(R.id.whatYoullGetContainer).layoutParams)
                        params.height = height
                        requireView().findViewById<ConstraintLayout>(R.id.whatYoullGetContainer).layoutParams =
                            params
                    }
                    requireView().findViewById<ConstraintLayout>(R.id.container).viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                }
            })
    }

    /**
     * Small screens shrink the second button's title to 17 before both buttons are given this
     * fragment as their click listener.
     */
    private fun initButtons(isSmallScreen: Boolean) {
        requireView().findViewById<BlackAndWhiteButton>(R.id.firstBotBtn).setTitle(getString(R.string.get_full_access))
        requireView().findViewById<BlackAndWhiteButton>(R.id.secondBotBtn).setTitle(getString(R.string.start_free_trial_now))
        if (isSmallScreen) {
            requireView().findViewById<BlackAndWhiteButton>(R.id.secondBotBtn).setTitleSize(17f)
        }
        requireView().findViewById<BlackAndWhiteButton>(R.id.firstBotBtn).setClickListener(this)
        requireView().findViewById<BlackAndWhiteButton>(R.id.secondBotBtn).setClickListener(this)
    }

    private fun initWhatYouGetList() {
        requireView().findViewById<RecyclerView>(R.id.whatWillGetRv).layoutManager = LinearLayoutManager(context)
        // The feature list's items come from PremiumListItem.getPremiumList for the current
        // context.
        mListAdapter = PremiumListAdapter(requireContext(), PremiumListItem.getPremiumList(context))
        requireView().findViewById<RecyclerView>(R.id.whatWillGetRv).adapter = mListAdapter
    }

    /**
     * The plan layout click needs both an attached activity and a built bar adapter; without
     * either it returns silently.
     */
    private fun initPlans() {
        requireView().findViewById<View>(R.id.planLayout)
            .setOnClickListener {
                val hostActivity: Activity = activity ?: return@setOnClickListener
                barAdapter?.let {
                    presenter!!.launchPurchase(hostActivity, it.selectedPosition)
                }
            }
        // Screens at or under 800 in height get a 200dp plan layout and smaller price texts with
        // font padding turned off.
        if (DimensionUtils.screenHeight(requireContext()) <= 800) {
            var params = requireView().findViewById<View>(R.id.planLayout).layoutParams
            params.height = DimensionUtils.convertDpToPixel(200f).toInt()
            requireView().findViewById<View>(R.id.planLayout).layoutParams = params
            requireView().findViewById<FontTextView>(R.id.discountTv).setTextSize(22f)
            requireView().findViewById<FontTextView>(R.id.discountTv).setIncludeFontPadding(false)
            requireView().findViewById<FontTextView>(R.id.priceTv).setTextSize(34f)
            requireView().findViewById<FontTextView>(R.id.priceTv).setIncludeFontPadding(false)
            requireView().findViewById<FontTextView>(R.id.weekTv).setTextSize(10f)
            requireView().findViewById<FontTextView>(R.id.weekTv).setIncludeFontPadding(false)
            requireView().findViewById<FontTextView>(R.id.subscribeTv).setTextSize(22f)
            requireView().findViewById<FontTextView>(R.id.subscribeTv).setIncludeFontPadding(false)
            requireView().findViewById<FontTextView>(R.id.durationTv).setTextSize(26f)
            requireView().findViewById<FontTextView>(R.id.durationTv).setIncludeFontPadding(false)
        }
    }

    /**
     * The layout manager and bar adapter are built only when the recycler has no layout manager
     * yet, so later calls reuse them.
     */
    private fun initPlansRecycler(subscriptions: ArrayList<String>) {
        if (requireView().findViewById<RecyclerView>(R.id.plansRecycler).layoutManager == null) {
            // Splits the recycler width evenly between all plans
            val checkLayoutMangr: LinearLayoutManager =
                object : LinearLayoutManager(context, HORIZONTAL, false) {
                    // Each bar gets the recycler width divided by the plan count, minus its own
                    // margins; with a 900px width, 3 plans and 10px margins on each side, every
                    // bar is 280px wide. The count comes from the list passed on the first call,
                    // because the manager is built only once.
                    override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                        val margins = lp.marginStart + lp.marginEnd
                        lp.width = width / subscriptions.size - margins
                        return true
                    }
                }
            requireView().findViewById<RecyclerView>(R.id.plansRecycler).layoutManager = checkLayoutMangr
            // The adapter starts empty; loadPlans fills its items right after this call.
            barAdapter = BarAdapter(requireContext(), ArrayList(), true, BarAdapter.getBarItemWidth(requireContext(), subscriptions.size), this)
            requireView().findViewById<RecyclerView>(R.id.plansRecycler).adapter = barAdapter
        }
    }

    // Scroll offset of the next page boundary past the trial and "what you'll get" screens
    private val scrollValue: Int
        get() {
            // scrollHeight is the furthest the scroll view can scroll: content height minus
            // viewport height.
            val scrollHeight =
                requireView().findViewById<NestedScrollView>(R.id.scrollView).getChildAt(0).height -
                        requireView().findViewById<NestedScrollView>(R.id.scrollView).height
            val scrollViewHeight = requireView().findViewById<ConstraintLayout>(R.id.container).height
            // Taking off the two full-height sections and then whole container heights leaves the
            // remainder past the last full page; subtracting that remainder from scrollHeight
            // gives the target. For example, with scrollHeight 4500, sections totalling 2000 and
            // container 1000, the remainder goes 2500, 1500, 500, so the target is 4000.
            var newScrollHeight = scrollHeight - (requireView().findViewById<ConstraintLayout>(R.id.startTrialContainer).height +
                    requireView().findViewById<ConstraintLayout>(R.id.whatYoullGetContainer).height)
            while (newScrollHeight > scrollViewHeight) {
                newScrollHeight -= scrollViewHeight
            }
            return scrollHeight - newScrollHeight
        }

    /**
     * Animates the NestedScrollView's scrollY property from its current offset to the target,
     * using ObjectAnimator's default duration and interpolator.
     */
    private fun scrollToWithAnimation(scrollHeight: Int) {
        val anim = ObjectAnimator
            .ofInt(
                requireView().findViewById<NestedScrollView>(R.id.scrollView),
                "scrollY",
                requireView().findViewById<NestedScrollView>(R.id.scrollView).scrollY,
                scrollHeight
            )

        anim.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter!!.onDestroy()
    }

    /**
     * buttonId is ignored, so both bottom buttons scroll to the same computed offset.
     */
    override fun onButtonClick(buttonId: Int) {
        val scrollValue = scrollValue
        scrollToWithAnimation(scrollValue)
    }

    /**
     * Sets up the recycler on first use, replaces the bar items with the given plans and then
     * marks the last plan as selected through the adapter's click handling.
     */
    override fun loadPlans(plans: ArrayList<String>) {
        initPlansRecycler(plans)
        barAdapter!!.items = plans
        barAdapter!!.onItemClick(plans.size - 1)
    }

    override fun updatePrice(planPrice: String) {
        requireView().findViewById<FontTextView>(R.id.priceTv).text = planPrice
    }

    override fun updateWeeklyPrice(pricePerWeek: String) {
        // The weekly price is inserted into the pt_per_week string resource rather than shown as
        // is.
        requireView().findViewById<FontTextView>(R.id.weekTv).text = getString(R.string.pt_per_week, pricePerWeek)
    }

    override fun updateDuration(duration: String) {
        requireView().findViewById<FontTextView>(R.id.durationTv).text = duration
    }

    override fun onSubscriptionActivate() {
        // Shows the activating progress dialog only while the fragment is attached to an activity.
        activity?.let { showProgressDialog(it.getString(R.string.fragment_subscriptions_dialog_progress_activating_message)) }
    }

    /**
     * Bar selections go straight to the presenter, which then updates price, weekly price and
     * duration through this view's callbacks.
     */
    override fun onBarItemClick(position: Int) {
        presenter!!.onPlanSelected(position)
    }

    /**
     * Shows the activation error dialog and closes any progress dialog opened by
     * onSubscriptionActivate.
     */
    override fun showSubscriptionError() {
        DialogsHelper.showErrorDialog(
            context,
            getString(R.string.fragment_subscriptions_dialog_error_activating_message)
        )
        hideProgressDialog()
    }
}
