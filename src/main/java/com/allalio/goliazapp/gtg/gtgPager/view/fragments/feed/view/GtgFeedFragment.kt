/*
 * Hosts the GTG feed list and implements GtgFeedView, so the presenter can push data back to it.
 * The presenter is created in onCreate, and the adapter and RecyclerView are built in
 * onViewCreated. The first load is not started here. It waits for a local broadcast with action
 * GTG_FEED_LOAD_ACTION, which calls presenter.initialize and then unregisters the receiver.
 * Pull-to-refresh requests the first page again. The adapter's scroll listener calls load for
 * further pages while canLoad is true. Tapping a row opens the post, and tapping the avatar opens
 * its author's profile.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.feed.view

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
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseFragment
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.feed.models.GtgFeedPost
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.feed.presentation.GtgFeedPresenter
import com.allalio.goliazapp.main.model.Tab
import com.allalio.goliazapp.shared.helpers.RouterHelper

class GtgFeedFragment : BaseFragment(), GtgFeedView, BaseAdapter.IOnItemClick<GtgFeedPost>,
        BaseAdapter.LoadingListener<GtgFeedPost> {

    /**
     * Handles the broadcast only once: after the first receipt, the receiver unregisters itself,
     * so later broadcasts are ignored.
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            presenter.initialize()

            LocalBroadcastManager.getInstance(context).unregisterReceiver(this)
        }
    }
    lateinit var presenter: GtgFeedPresenter
    lateinit var adapter: GtgFeedAdapter

    /**
     * Paging stops once the manager sets allFeedLoaded.
     */
    override fun canLoad(): Boolean {
        return presenter.isAllFeedLoaded().not()
    }

    /**
     * Each call returns a new empty post as the loader item for BaseAdapter; its layout is
     * layout_progress.
     */
    override fun getLoader(): BaseAdapter.Loader<GtgFeedPost> {
        return GtgFeedPost()
    }

    override fun load(count: Int): Boolean {
        // The last item in the adapter is the paging anchor, so this expects the adapter to hold
        // at least one item.
        val lastPost = adapter.getItemAt(adapter.itemCount - 1)
        presenter.loadMorePosts(lastPost)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter attaches to the managers on construction, so it lives from onCreate to
        // onDestroy and outlasts view recreation.
        presenter = GtgFeedPresenter(this, RouterHelper(context))
        val filter = IntentFilter("GTG_FEED_LOAD_ACTION")
        // Registered here and unregistered by the receiver itself on first receipt, or at onDestroy.
        LocalBroadcastManager.getInstance(context!!).registerReceiver(broadcastReceiver, filter)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_gtg_feed, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering again here covers the case where no broadcast ever arrived; the presenter
        // then detaches from both managers.
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(broadcastReceiver)
        presenter.onDestroy()
    }

    override fun onItemClick(view: View?, item: GtgFeedPost?, position: Int) {
        when(view?.id) {
            R.id.image_user_photo -> {
                item?.let {
                    presenter.navigateToProfile(it.post.user)
                }
            }
            else -> {
                // Any other view, including the row itself, opens the post by its id.
                item?.let { item -> presenter.navigateToFeedPostWith(item.id) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
                .setOnRefreshListener { presenter.requestGtgFeed() }
        adapter = GtgFeedAdapter(context, ArrayList())
        adapter.setOnItemClickListener(this)
        // The adapter calls back into canLoad, getLoader and load on this fragment when scrolling.
        adapter.setScrollListener(this, 3)
        val gtgFeedRv = requireView().findViewById<RecyclerView>(R.id.gtgFeedRv)
        gtgFeedRv.layoutManager = LinearLayoutManager(context)
        gtgFeedRv.adapter = adapter
        (gtgFeedRv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    override fun showProfileTab() {
        selectNavigationViewOn(Tab.PROFILE_TAB_POSITION)
    }

    override fun updateAdapterItem(data: ArrayList<GtgFeedPost>, feedPost: GtgFeedPost) {
        // Swaps in the sorted list without a full refresh, then notifies only the row whose id
        // matches feedPost.
        adapter.updateData(data)
        adapter.updateItem(feedPost)
    }

    override fun updateData(gtgFeed: ArrayList<GtgFeedPost>) {
        adapter.updateDataSet(gtgFeed, false)
    }

    /**
     * The spinner change is posted with runOnUiThread, and the view is looked up again inside the
     * posted block, because the view may be gone by the time it runs.
     */
    override fun updateLoading(isLoading: Boolean) {
        view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let {
            // This return leaves updateLoading entirely when the fragment is detached from its
            // activity.
            if (activity == null)
                return
            activity?.runOnUiThread {
                view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.let { refreshLayout ->
                    refreshLayout.isRefreshing = isLoading
                }
            }
        }
    }
}
