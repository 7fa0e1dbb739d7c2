package com.allalio.goliazapp.gtg.gtgPager.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.allalio.goliazapp.R
import com.allalio.goliazapp.constants.RequestCodes
import com.allalio.goliazapp.gtg.GtgConfig
import com.allalio.goliazapp.gtg.gtgPager.model.GtgPage
import com.allalio.goliazapp.gtg.gtgPager.presentation.GtgPagerPresenter
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.chat.view.GtgChatFragment
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.view.GtgEventsFragment
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.feed.view.GtgFeedFragment
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.view.GtgOverviewFragment
import com.allalio.goliazapp.gtg.helpers.GtgRouter
import com.allalio.goliazapp.shared.utils.DimensionUtils
import com.allalio.goliazapp.shared.utils.Utilities
import com.allalio.goliazapp.shared.views.ToolbarTextView
import com.allalio.goliazapp.shared.views.bars.bar_adapter.BarAdapter
import com.allalio.goliazapp.shared.views.bars.bar_adapter.IBarAdapter

/**
 * This fragment contains the main user interface (view) to access the group's resources, it contains a view pager and a
 * bar with all the items for this section of the app.
 *
 * Items:
 *  - Group Overview
 *  - Group Feed
 *  - Group Events
 *  - Group Chat
 *
 */
class GtgPagerFragment : Fragment(), GtgPagerView, ViewPager.OnPageChangeListener, IBarAdapter {

    companion object {
        val LAYOUT = R.layout.layout_gtg_pager_fragment
    }

    /**
     * MVP presenter for this view
     *
     * @see GtgPagerPresenter
     */
    private var presenter: GtgPagerPresenter? = null

    /**
     * Custom adapter to display the GTG pages in the view pager
     *
     * @see GtgPage
     * @see GtgPagerAdapter
     */
    private var adapter: GtgPagerAdapter? = null

    /**
     * LocalBroadcastManager to send messages to components in the local process, this is used to do
     * actions between fragments that have communication.
     *
     * @see LocalBroadcastManager
     */
    private var gtgPagerBroadcast : LocalBroadcastManager? = null

    /**
     * Adapter for the bar items
     *
     * @see BarAdapter
     */
    private var barAdapter: BarAdapter? = null

    /**
     * Gets the items for the tab bar
     *
     * @return ArrayList<String>
     */
    private fun getGtgBarItems(): ArrayList<String> {
        // Same order as getGtgPages, since a bar position is used directly as the pager position.
        val currentBarItems = arrayListOf(getString(R.string.overview),
                                          getString(R.string.drawer_item_feed),
                                          getString(R.string.events),
                                          getString(R.string.chat))
        return currentBarItems
    }

    /**
     * Gets the pages for the view pager
     *
     * @return ArrayList<GtgPage>
     * @see GtgPage
     */
    private fun getGtgPages() : ArrayList<GtgPage>{
        // The order is fixed: index 0 overview, 1 feed, 2 events, 3 chat. It must match
        // getGtgBarItems, sendLoadBroadcast, onActivityResult and the chat timer helpers, which
        // all rely on these indexes.
        return arrayListOf(GtgPage(getString(R.string.overview), GtgOverviewFragment()),
                           GtgPage(getString(R.string.drawer_item_feed), GtgFeedFragment()),
                           GtgPage(getString(R.string.events), GtgEventsFragment()),
                           GtgPage(getString(R.string.chat), GtgChatFragment()))
    }

    /**
     * Sends a broadcast to reload some individual data in the selected fragment, for example, events screen
     *
     * @param position bar item position to reload
     *
     * @see LocalBroadcastManager
     */
    private fun sendLoadBroadcast(position: Int) {
        // Position 0 sends nothing, so the overview is not reloaded on selection. The action
        // strings must equal the ones the receiving fragments listen for.
        when(position) {
            GtgConfig.FEED_POSITION -> {
                gtgPagerBroadcast!!.sendBroadcast(Intent("GTG_FEED_LOAD_ACTION"))
            }
            GtgConfig.EVENTS_POSITION -> {
                gtgPagerBroadcast!!.sendBroadcast(Intent("GTG_EVENTS_LOAD_ACTION"))
            }
            GtgConfig.CHAT_POSITION -> {
                gtgPagerBroadcast!!.sendBroadcast(Intent("GTG_CHAT_LOAD_ACTION"))
            }
        }
    }

    /**
     * Shows the overview options
     *
     * @see GtgOverviewFragment
     */
    private fun showOverViewOptions() {
        // Called from onViewCreated, so the view exists for these lookups.
        val leftBtn = view!!.findViewById<ImageView>(R.id.leftToolbarBtn)

        leftBtn.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_leaderboard_white_24dp))
        leftBtn.visibility = View.VISIBLE

        leftBtn.setOnClickListener{
            presenter!!.navigateToLeaderboard()
        }

        // When the presenter says to hide settings, the button becomes INVISIBLE rather than GONE,
        // so it keeps its space in the toolbar. It gets no click listener in that case.
        val hideSettings: Boolean = presenter!!.shouldHideSettingsOption()
        val rightBtn = view!!.findViewById<ImageView>(R.id.rightToolbarBtn)
        rightBtn.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_settings_white_24dp))

        if(!hideSettings){
            rightBtn.visibility = View.VISIBLE
            rightBtn.setOnClickListener {
                presenter!!.navigateToGtgSettings()
            }
        } else {
            rightBtn.visibility = View.INVISIBLE
        }
    }

    /**
     * Function to manage the returning results from the previous activity.
     * For RequestCodes.RC_CREATE_GTG_EVENT the events page is told to update its data.
     *
     * @param requestCode
     * @param resultCode
     * @param data
     *
     * @see GtgEventsFragment
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when(requestCode) {
            RequestCodes.RC_CREATE_GTG_EVENT -> {
                // Only this request code is handled. The count check guards reading index 2, and the
                // type check skips the refresh if that slot does not hold the events page.
                if (adapter!!.count > 3) {
                    val fragment = adapter!!.getItem(GtgConfig.EVENTS_POSITION)
                    if (fragment is GtgEventsFragment) {
                        fragment.notifyUpdateData()
                    }
                }
            }
        }
    }

    /**
     * Manages the logic when the user clicks any bar item.
     *
     * @param position
     *
     * @see BarAdapter
     */
    override fun onBarItemClick(position: Int) {
        // Changing the item makes the ViewPager call onPageSelected, which updates the bar and
        // sends the load broadcast.
        view!!.findViewById<ViewPager>(R.id.gtgViewPager).currentItem = position
    }

    /**
     * Android lifecycle function which occurs when the fragment is created, in this block we set the presenter
     * and get the LocalBroadcastManager instance. This function runs before onCreateView().
     *
     * @see LocalBroadcastManager
     * @see GtgPagerPresenter
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dependencies injection
        this.presenter = GtgPagerPresenter(GtgRouter(requireContext()), this)
        // Must be set before any page is selected, because sendLoadBroadcast dereferences it with
        // !!.
        gtgPagerBroadcast = LocalBroadcastManager.getInstance(requireContext())
    }

    /**
     * Android lifecycle function which occurs when the fragment is destroyed, here the presenter is
     * detached from the manager so later loads no longer reach this fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.onDestroy()
    }

    /**
     * Android lifecycle function which occurs after onCreate(), here we inflate the layout into the container
     *
     * @see LAYOUT
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(LAYOUT, container, false)
    }

    /**
     * View pager listener for scroll state changes, not used here
     *
     * @param state
     */
    override fun onPageScrollStateChanged(state: Int) {
    }

    /**
     * View pager listener for the scrolled position, it hides the soft keyboard while the pages are scrolled
     *
     * @param position
     * @param positionOffset
     * @param positionOffsetPixels
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Hide keyboard
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        // Runs on every scroll callback, so the keyboard closes as soon as a swipe starts.
        Utilities.hideKeyboardFrom(activity, view)
    }

    /**
     * View pager listener triggered when a page is selected, it stops the chat timer outside the chat page,
     * updates the bar and sends the load broadcast for the page.
     *
     * @param position
     *
     * @see GtgEventsFragment
     * @see GtgFeedFragment
     */
    override fun onPageSelected(position: Int) {
        // Leaving the chat page stops its timer; selecting the chat page starts it.
        if (position != GtgConfig.CHAT_POSITION) {
            stopChatTimer()
        } else {
            (adapter!!.getItem(GtgConfig.CHAT_POSITION) as? GtgChatFragment)?.startRequestTimer()
        }

        // Keeps the bar highlight in step when the page changes by swiping.
        barAdapter!!.onItemClick(position)

        sendLoadBroadcast(position)
    }

    /**
     * The onViewCreated() is called after onCreateView(), it sets the upper status bar height, configures the [ViewPager],
     * creates the adapter, the tab bar items and the overview options.
     *
     * @see DimensionUtils
     * @see GtgPagerPresenter
     * @see GtgPagerAdapter
     * @see GtgPage
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set status bar height
        val statusBarHeight = DimensionUtils.getStatusBarHeight(requireContext())
        val statusBar = view.findViewById<View>(R.id.statusBar)
        // The height is truncated to whole pixels. These params assume the statusBar view sits
        // inside a LinearLayout.
        statusBar.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight.toInt())

        // ViewPager setter
        adapter = GtgPagerAdapter(childFragmentManager, getGtgPages())
        view.findViewById<ViewPager>(R.id.gtgViewPager).adapter = adapter
        // Limit 3 with four pages keeps all of them alive from any position, so switching tabs
        // never destroys and recreates a page.
        view.findViewById<ViewPager>(R.id.gtgViewPager).offscreenPageLimit = 3
        view.findViewById<ViewPager>(R.id.gtgViewPager).addOnPageChangeListener(this)

        // **** Pager tab bar items configuration **** //
        val barItems = getGtgBarItems()
        // Tab layout
        view.findViewById<RecyclerView>(R.id.tabsRecyler).layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        barAdapter = BarAdapter(context, barItems, true, BarAdapter.getBarItemWidth(requireContext(), barItems.size), this)
        view.findViewById<RecyclerView>(R.id.tabsRecyler).adapter = barAdapter
        // Overview options configuration
        showOverViewOptions()

        // Presenter init
        presenter!!.initialize()

    }

    /**
     * Starts the request timer of the chat page.
     *
     * @see GtgChatFragment
     */
    fun startChatTimer() {
        if (adapter != null) {
            // Before onViewCreated the adapter is null and these helpers do nothing. They also do
            // nothing if index 3 is not the chat page.
            val chatFragment = adapter!!.getItem(GtgConfig.CHAT_POSITION) as? GtgChatFragment ?: return
            chatFragment.startRequestTimer(false)
        }
    }

    /**
     * Stops the request timer of the chat page.
     *
     * @param stopGlobalFlag logic flag used to determine if the chat timer must continue on another pager fragment
     *
     * @see GtgChatFragment
     */
    fun stopChatTimer(stopGlobalFlag: Boolean = true) {
        if (adapter != null) {
            val chatFragment = adapter!!.getItem(GtgConfig.CHAT_POSITION) as? GtgChatFragment ?: return
            // stopGlobalFlag defaults to true, which is what onPageSelected uses.
            chatFragment.stopTimer(stopGlobalFlag)
        }
    }

    /**
     * Updates the toolbar title
     * @param name Group name
     */
    override fun updateToolbarTitle(name: String) {
        // Requires a live view. If the toolbar is absent, the title is left unchanged.
        view!!.findViewById<View>(R.id.gtgToolbar)?.let { it.findViewById<ToolbarTextView>(R.id.title_tv).text = name }
    }

}
