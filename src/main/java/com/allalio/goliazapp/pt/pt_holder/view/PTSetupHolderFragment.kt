/*
 * Hosts the PT setup pages in a ViewPager2 and passes page changes, button clicks and local
 * broadcasts to PTSetupHolderPresenter, which drives the screen back through ISetupFragment.
 * onCreate builds the presenter and registers the broadcast receiver. onViewCreated wires the
 * pager, insets and buttons before it initializes the presenter, and onDestroy releases the
 * presenter and the receiver. The pager stays empty until the presenter calls notifyAdapterWith to
 * choose a page set. Refresh and workload requests go up to the parent fragment when it implements
 * ISetupHolderFragment.
 */
package com.allalio.goliazapp.pt.pt_holder.view

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat.CONSUMED
import androidx.core.view.WindowInsetsCompat.Type
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager2.widget.ViewPager2
import com.allalio.goliazapp.R
import com.allalio.goliazapp.pt.PtConfig
import com.allalio.goliazapp.pt.pt_holder.presentation.PTSetupHolderPresenter
import com.allalio.goliazapp.pt.setup.shared.BasePtFragment
import com.allalio.goliazapp.shared.helpers.DialogsHelper
import com.allalio.goliazapp.shared.helpers.RouterHelper
import com.allalio.goliazapp.shared.utils.Utilities
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton

class PTSetupHolderFragment : BasePtFragment(), ISetupFragment {

    /**
     * Created in onCreate with this fragment as its view, so it exists before any view or
     * broadcast callback runs.
     */
    private var presenter: PTSetupHolderPresenter? = null
    private var adapter: PtPagerAdapter? = null
    private var dataLoadBroadcast: LocalBroadcastManager? = null
    /**
     * Stays null when the parent fragment does not implement ISetupHolderFragment, and then
     * refreshPTInfo and showWorkload do nothing.
     */
    private var setupHolderListener: ISetupHolderFragment? = null

    /**
     * Registered from onCreate until onDestroy, so it keeps receiving while the view is destroyed
     * and recreated in between.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            when (intent.action) {
                "CHECK_PT_COMPLETED_STATUS" -> {
                    // A missing extra counts as not completed.
                    val isCompleted =
                        intent.getBooleanExtra("EXTRA_IS_COMPLETED", false)
                    presenter?.checkSetupStatus(isCompleted)
                }
                "PLAY_VIDEO" -> {
                    val id = intent.getIntExtra("EXTRA_VIDEO_ID", -1)
                    // A missing id arrives as -1, and this check drops it along with zero.
                    if (id > 0)
                        presenter?.navigateToVideo(id)
                }
            }
        }
    }

    private fun initAdapter() {
        // Uses the child fragment manager and this fragment's lifecycle, so the page fragments
        // belong to this holder.
        adapter = PtPagerAdapter(childFragmentManager, this.lifecycle)
        requireView().findViewById<ViewPager2>(R.id.pager).setAdapter(adapter)
        requireView().findViewById<ViewPager2>(R.id.pager)
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // The presenter hears of every selection before the page-specific steps below
                    // run.
                    presenter?.handlePageChange(position)
                    val context = this@PTSetupHolderFragment.context
                    // Hiding the keyboard needs an Activity, so it is skipped when the context is
                    // missing or is not one.
                    if (position == PtConfig.PT_RANK_POSITION && context is Activity)
                        Utilities.hideKeyboard(context)
                    if (position == PtConfig.PT_FITNESS_POSITION)
                        sendUpdateFitnessBroadcast()
                }
            })
    }

    private fun initBackBtn() {
        requireView().findViewById<ImageView>(R.id.backImg).setOnClickListener {
            val itemPosition: Int = requireView().findViewById<ViewPager2>(R.id.pager).currentItem
            presenter?.handleBackClick(itemPosition)
        }
    }

    private fun initInsets() {
        ViewCompat.setOnApplyWindowInsetsListener(requireView().findViewById<ConstraintLayout>(R.id.linearToolbar),
            OnApplyWindowInsetsListener { _, insets ->
                val systemWindowInsets: Insets = insets.getInsets(Type.statusBars())
                val linearToolbar = requireView().findViewById<ConstraintLayout>(R.id.linearToolbar)
                val toolbarLayoutParams: MarginLayoutParams =
                    linearToolbar.layoutParams as MarginLayoutParams
                // Only the top margin carries the inset; the left, right and bottom margins are
                // reset to 0 at the same time.
                toolbarLayoutParams.setMargins(0, systemWindowInsets.top, 0, 0)
                linearToolbar.layoutParams = toolbarLayoutParams
                // Apply the status bar offset only once
                ViewCompat.setOnApplyWindowInsetsListener(linearToolbar, null)
                // Returning CONSUMED keeps the toolbar's children from receiving these insets.
                CONSUMED
            })
    }

    /**
     * On the rank page the button starts the week; on any other page it scrolls forward by one.
     * ViewPager2 clamps the target index, so on the last page of a shorter set the click leaves
     * the pager where it is.
     */
    private fun initStartBtn() {
        requireView().findViewById<BlackAndWhiteButton>(R.id.startBtn).setOnClickListener {
            val itemPosition: Int = requireView().findViewById<ViewPager2>(R.id.pager).currentItem
            if (itemPosition == PtConfig.PT_RANK_POSITION)
                presenter?.startWeek()
            else
                requireView().findViewById<ViewPager2>(R.id.pager).setCurrentItem(itemPosition + 1, true)
        }
    }

    /**
     * Asks listeners of CHECK_FITNESS_PULLUPS to re-check fitness data. It does nothing if there
     * was no context in onCreate.
     */
    private fun sendUpdateFitnessBroadcast() {
        dataLoadBroadcast?.sendBroadcast(Intent("CHECK_FITNESS_PULLUPS"))
    }

    private fun setLocalBroadcasts() {
        // Null when there is no context, which makes sendUpdateFitnessBroadcast do nothing.
        dataLoadBroadcast =
            context?.let { LocalBroadcastManager.getInstance(it) }
        val filter = IntentFilter()
        filter.addAction("CHECK_PT_COMPLETED_STATUS")
        filter.addAction("PLAY_VIDEO")
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(broadcastReceiver, filter)
        }
    }

    override fun goToPreviousPage(currentItem: Int) {
        // Nothing happens on the first page; setCurrentItem without a flag scrolls smoothly.
        if (currentItem > 0)
            requireView().findViewById<ViewPager2>(R.id.pager).setCurrentItem(currentItem - 1)
    }

    override fun notifyAdapterWith(isSetupCompleted: Boolean, isFitnessCompleted: Boolean) {
        // The setup flag wins. When setup is incomplete, one page is shown whatever the fitness
        // flag says. Setup done but fitness not done gives four pages, and both done gives all
        // five.
        if (!isSetupCompleted)
            adapter?.notifySetupNotCompletedFragments()
        else if (!isFitnessCompleted)
            adapter?.notifyFitnessNotCompletedFragments()
        else
            adapter?.notifyAllPtFragments()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (parentFragment is ISetupHolderFragment)
            setupHolderListener = parentFragment as ISetupHolderFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt yields 0 when the key is absent, so planId is null only when there are no
        // arguments at all.
        val planId: Int? = arguments?.getInt("EXTRA_PLAN_ID")
        presenter = PTSetupHolderPresenter(planId, this, RouterHelper(context))
        setLocalBroadcasts()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pt_setup_holder, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.destroy()
        // The receiver is unregistered through the same context-based manager it was registered
        // with.
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .unregisterReceiver(broadcastReceiver)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Order matters: the adapter and buttons exist before presenter.initialize, whose
        // callbacks may call notifyAdapterWith or update the button and icon.
        initAdapter()
        initInsets()
        initBackBtn()
        initStartBtn()
        presenter?.initialize()
    }

    override fun refreshPTInfo() {
        setupHolderListener?.refreshPTInfo()
    }

    override fun showAbortPlanDialog() {
        DialogsHelper.showComleteDialog(
            context,
            getString(R.string.pt_abort_plan_title),
            getString(R.string.pt_abort_plan_message),
            getString(R.string.abort),
            { _: DialogInterface?, _: Int -> presenter?.closePT() },
            getString(R.string.cancel),
            { _: DialogInterface?, _: Int -> }
        )
    }

    override fun showErrorDialog() {
        DialogsHelper.showErrorDialog(
            context,
            R.string.fragment_pt_message_error_pt_create
        )
    }

    override fun showWorkload() {
        setupHolderListener?.showWorkload()
    }

    override fun updateBackIcon(isExit: Boolean) {
        val icon: Int =
            if (isExit) R.drawable.ic_exit else R.drawable.ic_arrow_back_gray_24dp
        requireView().findViewById<ImageView>(R.id.backImg).setImageResource(icon)
    }

    override fun updateNextButton(isNext: Boolean) {
        // When isNext is false the button shows the rank-page title instead of the generic next
        // label.
        val title = if (!isNext)
            getString(R.string.fragment_pt_rank_btn_title)
        else
            getString(R.string.next)
        requireView().findViewById<BlackAndWhiteButton>(R.id.startBtn).setTitle(title)
    }
}
