/*
 * Shows a training-plan workload screen with a collapsing header (plan image, name, dates, week
 * counter), a horizontal tab bar kept in step with a ViewPager2 of workload pages, and exit and
 * finish controls. The presenter is built in onCreate, views are wired in onViewCreated, and then
 * presenter.initialize runs, which pushes data back through the IWorkloadHolderView methods. A tap
 * on a tab moves the pager, and a page change highlights the tab and notifies the presenter. A
 * local "WORKLOAD_WEEK_STATUS" broadcast makes the presenter recheck the week, and finish-button
 * visibility goes out as "UPDATE_WORKLOAD_PADDING".
 */
package com.allalio.goliazapp.pt.trainingplans.workload.holder.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseFragment
import com.allalio.goliazapp.base.SPM
import com.allalio.goliazapp.pt.PtConfig
import com.allalio.goliazapp.pt.trainingplans.helpers.WorkloadFactory
import com.allalio.goliazapp.pt.trainingplans.workload.holder.presentation.WorkloadHolderPresenter
import com.allalio.goliazapp.save.helpers.SaveRouter
import com.allalio.goliazapp.shared.helpers.DialogsHelper
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.shared.utils.DimensionUtils
import com.allalio.goliazapp.shared.views.bars.bar_adapter.BarAdapter
import com.allalio.goliazapp.shared.views.bars.bar_adapter.IBarAdapter
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.fragment_workload_holder.*
import kotlin.math.abs

class WorkloadHolderFragment : BaseFragment(), IWorkloadHolderView, IBarAdapter {

    /**
     * Assigned only when initBroadcast finds a context, so onDestroy checks isInitialized before
     * unregistering.
     */
    lateinit var localBroadcast: LocalBroadcastManager
    lateinit var presenter: WorkloadHolderPresenter
    lateinit var glideHelper: GlideHelper

    /**
     * Only the "WORKLOAD_WEEK_STATUS" action is handled and other actions are ignored. The
     * receiver is registered in onCreate and removed in onDestroy, so it stays active while the
     * view is destroyed and recreated.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "WORKLOAD_WEEK_STATUS" -> presenter.checkWeekStatus()
            }
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_workload_holder, container, false)
    }

    /**
     * The presenter must exist here, before onViewCreated calls presenter.initialize and before
     * any broadcast arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        glideHelper = GlideHelper(context)

        val router = SaveRouter(context)
        val factory = WorkloadFactory(context)
        presenter = WorkloadHolderPresenter(this, router, factory)

        initBroadcast()
    }

    override fun onDestroy() {
        if (::localBroadcast.isInitialized) {
            localBroadcast.unregisterReceiver(broadcastReceiver)
        }
        super.onDestroy()
    }

    /**
     * Splits the window width evenly across the tabs with integer division. For example, 1080px
     * and 4 tabs give 270px each, and any remainder is dropped. Android R and later read
     * currentWindowMetrics, and older versions read defaultDisplay metrics. The result is 0 when
     * there is no activity or no metrics.
     */
    private fun getBarItemWidth(items: Int): Int {
        if (activity != null) {
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                val displayMetrics = DisplayMetrics()
                activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
                displayMetrics.widthPixels / items
            } else {
                val wm = activity?.windowManager
                val bounds = wm?.currentWindowMetrics
                bounds?.bounds?.width()?.div(items) ?: 0
            }
        }

        return 0
    }

    private fun initAdapter() {
        recycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

        // Without a context the bar gets no adapter, and the page callback's adapter?.onItemClick
        // does nothing.
        val adapter = if (context != null) {
            val items = WorkloadFactory.getTabNames(context!!)
            BarAdapter(context!!, items, true, itemWidth = getBarItemWidth(PtConfig.PT_WORKLOAD_TABS), listener = this)
        } else null

        recycler.adapter = adapter

        // Pages use childFragmentManager and this fragment's lifecycle, so they are owned by this
        // fragment.
        val wAdapter = WorkloadHolderAdapter(childFragmentManager, lifecycle, WorkloadFactory.getFragments())
        pager.adapter = wAdapter

        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // Highlights the matching tab so swipes and tab taps stay in sync. A tab tap
                // reaches here too, because onBarItemClick calls setCurrentItem.
                adapter?.onItemClick(position)
                presenter.handlePageSelected(position)
            }
        })
    }

    private fun initAppBar() {
        appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, offset ->
            val maxScroll = appBarLayout.totalScrollRange
            val minOffset = DimensionUtils.actionBarHeight(requireContext())
            // Goes from 0 when the bar is fully expanded to 1 when it is fully collapsed, and
            // fades the overlay in as the header scrolls away.
            val toolBarPercentage = abs(offset).toDouble() / maxScroll.toDouble()

            // Scroll left as a share of the image height minus the action bar height, clamped to
            // 0..1. For example, a range of 600, an image of 700 and an action bar of 100 at
            // offset -300 give 300/600 = 0.5, so the duration and week labels are half faded.
            var percentage = (maxScroll - abs(offset)) / (this.imgV.height.toDouble() * 1.0 - minOffset)
            if (percentage < 0) percentage = 0.0

            if (percentage > 1) percentage = 1.0

            durationTv.alpha = percentage.toFloat()
            weeksTv.alpha = percentage.toFloat()
            overlay.alpha = toolBarPercentage.toFloat()
        })
    }

    private fun initBroadcast() {
        if (context != null) {
            // The receiver is registered for the single action it handles.
            localBroadcast = LocalBroadcastManager.getInstance(requireContext())
            localBroadcast.registerReceiver(broadcastReceiver, IntentFilter("WORKLOAD_WEEK_STATUS"))
        }
    }

    private fun initExit() {
        exitIv.setOnClickListener {
            // Only the abort button calls presenter.closePT, and cancel just dismisses the dialog.
            DialogsHelper.showComleteDialog(
                context,
                getString(R.string.pt_abort_plan_title),
                getString(R.string.pt_abort_plan_message),
                getString(R.string.abort),
                DialogInterface.OnClickListener { dialog, which ->
                    presenter.closePT()
                },
                getString(R.string.cancel),
                DialogInterface.OnClickListener { _: DialogInterface, _: Int -> }
            )
        }
    }

    private fun initFinish() {
        finishBtn.setOnClickListener {
            presenter.onFinishClick()
        }
    }

    private fun initInsets() {
        // Adds the status bar's top inset as the container's top margin. The listener then removes
        // itself so later inset passes don't repeat the adjustment. CONSUMED stops the insets from
        // reaching children.
        ViewCompat.setOnApplyWindowInsetsListener(container) { view, insets ->
            val compat = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            val param = container.layoutParams as ViewGroup.MarginLayoutParams
            param.setMargins(0, compat.top, 0, 0)
            container.layoutParams = param
            ViewCompat.setOnApplyWindowInsetsListener(container, null)

            WindowInsetsCompat.CONSUMED
        }
    }

    /**
     * Views are wired before presenter.initialize so its view callbacks find listeners and
     * adapters in place.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAppBar()
        initAdapter()
        initExit()
        initInsets()
        initFinish()

        presenter.initialize()
    }

    // =================> Contract Implementation <====================
    override fun loadImage(imgUrl: String?, id: Int) {
        // The raw imgUrl is the cache key and is forced non-null. The full server URL for download
        // is built from it.
        glideHelper.downloadOrLoadFromCache(
            SPM.getCompleteServerImageUrl(context, imgUrl, null, null),
            imgUrl!!, "trainingplans", id, imgV
        )
    }

    override fun setName(name: String?) {
        nameTv.text = name
    }

    /**
     * Shares durationTv with setPauseDuration, so whichever is called last sets the text.
     */
    override fun setDuration(startFormatted: String?, endFormatted: String?) {
        durationTv.text = "$startFormatted - $endFormatted"
    }

    override fun setPauseDuration(pauseFormatted: String?) {
        durationTv.text = String.format(getString(R.string.paused_on_args), pauseFormatted)
    }

    override fun setWeeks(current: Int, max: Int) {
        weeksTv.text = String.format(getString(R.string.week_x_of_y), current, max)
    }

    override fun updateFinishBtnTitle(hasPause: Boolean, isLastWeek: Boolean) {
        // The last week takes priority over a pause. For example, hasPause true and isLastWeek
        // true give finish_plan.
        val text = if (isLastWeek) getString(R.string.finish_plan)
        else if (hasPause) getString(R.string.resume_plan)
        else getString(R.string.finish_week)

        finishBtn.setTitle(text)
    }

    override fun showFinishWeekAlert() {
        DialogsHelper.showComleteDialog(
            context,
            getString(R.string.fragment_workload_finish_dialog_title),
            getString(R.string.fragment_workload_finish_dialog_message),
            getString(R.string.finish),
            DialogInterface.OnClickListener { dialog, which -> presenter.finishWeek() },
            getString(R.string.cancel),
            DialogInterface.OnClickListener { dialog, which -> }
        )
    }

    override fun updatePauseState(isPaused: Boolean) {
        pausedTv.visibility = if (isPaused) View.VISIBLE else View.GONE
    }

    override fun showFinishWeekError(inactiveWorkload: String?) {
        DialogsHelper.showSimpleMessage(
            context,
            getString(R.string.attention),
            inactiveWorkload,
            getString(R.string.ok_uppercase)
        )
    }

    override fun updateFinishButton(isVisible: Boolean, isEnabled: Boolean) {
        // INVISIBLE keeps the button's space in the layout instead of collapsing it like GONE
        // would.
        val visibility = if (isVisible) View.VISIBLE else View.INVISIBLE

        if (finishBtn != null) {
            finishBtn.visibility = visibility
            finishBtn.setEnableState(isEnabled)
        }

        // Sent whether or not finishBtn exists, telling receivers whether the button is showing.
        // This uses localBroadcast without the isInitialized check.
        val intent = Intent("UPDATE_WORKLOAD_PADDING")
        intent.putExtra("EXTRA_IS_FINISH_SHOWING", isVisible)
        localBroadcast.sendBroadcast(intent)
    }


    // =================> IBarAdapter <====================
    override fun onBarItemClick(position: Int) {
        // Changing the page fires onPageSelected, which highlights the tab and informs the
        // presenter.
        pager.setCurrentItem(position)
    }

}
