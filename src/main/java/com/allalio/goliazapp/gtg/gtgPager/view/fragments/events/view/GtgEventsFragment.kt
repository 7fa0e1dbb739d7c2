/*
 * Shows a paged list of events and hands user actions to a presenter, which reports back through
 * the GtgEventsView callbacks. The presenter is created in onCreate, before any view exists. A
 * local broadcast triggers the first load. The adapter's scroll listener asks for more pages until
 * the presenter reports that all events are loaded. Refresh, try-again and a successful return
 * from the post screen each send the presenter back for data. Some callbacks run on the UI thread
 * and null-check views that may already be gone.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.view

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseFragment
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.constants.RequestCodes
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.view.KtGtgEventPostActivity
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models.GtgEvent
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.models.GtgEventCreator
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.events.presentation.GtgEventsPresenter
import com.allalio.goliazapp.main.model.Tab
import com.allalio.goliazapp.shared.helpers.RouterHelper
import kotlinx.android.synthetic.main.fragment_gtg_events.*
import java.util.ArrayList

class GtgEventsFragment : BaseFragment(), GtgEventsView, BaseAdapter.IOnItemClick<GtgEvent>, BaseAdapter.LoadingListener<GtgEvent>,
    GtgEventViewHolder.IGtgEventListener {

    lateinit var adapter: GtgEventsAdapter
    lateinit var presenter: GtgEventsPresenter

    /**
     * On the first matching broadcast this starts loading and then unregisters itself, so later
     * broadcasts are ignored.
     */
    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            presenter.initialize()
            LocalBroadcastManager.getInstance(context!!).unregisterReceiver(this)
        }
    }

    /**
     * Paging stops once the presenter reports that every event is loaded.
     */
    override fun canLoad(): Boolean {
        return !presenter.areAllEventsLoaded()
    }

    /**
     * Gives the adapter a new default GtgEvent on each call.
     */
    override fun getLoader(): GtgEvent {
        return GtgEvent()
    }

    /**
     * The count is ignored and the presenter chooses the next page; this always returns true.
     */
    override fun load(count: Int): Boolean {
        presenter.loadMoreEvents()
        return true
    }

    /**
     * Lets code outside the fragment ask for fresh event data.
     */
    fun notifyUpdateData() {
        presenter.updateEventsData()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The request code must match the one used in onItemClick. Only a successful return from the
        // post screen refreshes the events.
        if (requestCode == RequestCodes.RC_GTG_EVENT_SUBSCRIBE && resultCode == Activity.RESULT_OK) {
            presenter.updateEventsData()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before the receiver is registered, because the receiver calls into the
        // presenter.
        presenter = GtgEventsPresenter(this, RouterHelper(context))

        val intentFilter = IntentFilter("GTG_EVENTS_LOAD_ACTION")
        // context!! throws if the fragment is not attached.
        LocalBroadcastManager.getInstance(context!!).registerReceiver(broadcastReceiver, intentFilter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gtg_events, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The receiver may still be registered if no broadcast came, so it is removed here.
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broadcastReceiver)
        presenter.onDestroy()
    }

    override fun onItemClick(v: View?, item: GtgEvent?, position: Int) {
        // Without an event or a context there is nothing to open, so the click is ignored.
        if (item != null && context != null) {
            startActivityForResult(KtGtgEventPostActivity.getStartingIntent(context!!, item), RequestCodes.RC_GTG_EVENT_SUBSCRIBE)
        }
    }

    override fun onSubscribersClick(userId: Int, postId: Int) {
        presenter.navigateToLikes(userId, postId)
    }

    override fun onUserClick(creator: GtgEventCreator) {
        presenter.handleUserClick(creator)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Try-again reloads the events, then hides both the timeout and empty views and shows the
        // list again.
        tryAgainTv.setOnClickListener {
            presenter.reloadEvents()
            updateEmptyPage(false)
            timeoutV.visibility = View.GONE
            refreshLayout.visibility = View.VISIBLE
        }

        refreshLayout.setOnRefreshListener { presenter.reloadEvents() }

        // The adapter starts with an empty list. Because it is lateinit, any presenter callback
        // that reaches updateData before this point would throw.
        adapter = GtgEventsAdapter(context!!, ArrayList(), this)
        adapter.setOnItemClickListener(this)
        adapter.setScrollListener(this, 3)

        gtgEventsRv.layoutManager = LinearLayoutManager(context)
        gtgEventsRv.adapter = adapter
    }

    // --------------------------------------
    // Presenter Callbacks
    // --------------------------------------

    override fun showProfileTab() {
        showPageOnTab(Tab.PROFILE_TAB_POSITION)
    }

    override fun showTimeOut() {
        // Posting to the UI thread lets the presenter call this from any thread. If the activity
        // is gone, nothing happens.
        activity?.runOnUiThread {
            if (refreshLayout != null && timeoutV != null) {
                refreshLayout.visibility = View.GONE
                timeoutV.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Replaces the whole list. Unlike showTimeOut, this is not posted to the UI thread.
     */
    override fun updateData(events: ArrayList<GtgEvent>) {
        adapter.updateDataSet(events, false)
    }

    override fun updateDataItem(eventById: GtgEvent) {
        adapter.notifyItemChanged(eventById)
    }

    /**
     * The list is shown first and swapped only when the page is empty. For example, isEmpty=true
     * hides the RecyclerView and shows the empty container.
     */
    override fun updateEmptyPage(isEmpty: Boolean) {
        if (gtgEventsRv != null && emptyContainer != null) {
            gtgEventsRv.visibility = View.VISIBLE
            emptyContainer.visibility = View.GONE

            if (isEmpty) {
                gtgEventsRv.visibility = View.GONE
                emptyContainer.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The refresh spinner follows isLoading and is skipped once the layout is gone.
     */
    override fun updateLoading(isLoading: Boolean) {
        activity?.runOnUiThread {
            if (refreshLayout != null) {
                refreshLayout.isRefreshing = isLoading
            }
        }
    }
}
