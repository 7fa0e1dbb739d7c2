/*
 * Hosts the leaderboard screen: a list with pull-to-refresh and auto-loading. It creates the
 * presenter, acts as its view, and forwards refresh, paging and item clicks to it. The presenter
 * sends entries back through updateData and the refresh state through updateLoading.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.leaderboard.view

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseActivity
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.gtg.gtgPager.view.activities.leaderboard.presentation.GtgLeaderboardPresenter
import com.allalio.goliazapp.leaderboard.LeaderboardAdapter
import com.allalio.goliazapp.leaderboard.LeaderboardPost
import com.allalio.goliazapp.shared.helpers.RouterHelper

class GtgLeaderboardActivity : BaseActivity(), GtgLeaderboardView, BaseAdapter.IOnItemClick<LeaderboardPost>, SwipeRefreshLayout.OnRefreshListener, BaseAdapter.LoadingListener<LeaderboardPost> {

    lateinit var presenter: GtgLeaderboardPresenter
    lateinit var adapter  : LeaderboardAdapter

    companion object {
        @JvmField
        val LAYOUT = R.layout.activity_gtg_leaderboard
    }

    override fun getLayoutResource()                = LAYOUT
    override fun getLoader(): BaseAdapter.Loader<LeaderboardPost> {
        return LeaderboardPost.Loader()
    }

    override fun canLoad(): Boolean {
        return presenter.canLoadMore()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbarTitle(R.string.drawer_item_leaderboard)

        // initUi must run before the presenter is built, because the presenter's init may call
        // updateData at once, and that uses the lateinit adapter.
        initUi()

        presenter = GtgLeaderboardPresenter(RouterHelper(this), this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the presenter from the manager so callbacks stop reaching this destroyed
        // activity.
        presenter.onDestroy()
    }

    fun initUi() {

        adapter = LeaderboardAdapter(context, arrayListOf())
        adapter.setOnItemClickListener(this)
        adapter.setScrollListener(this, 3)
        adapter.setAutoLoad(true)

        findViewById<RecyclerView>(R.id.leaderboardRv)     .layoutManager = BaseAdapter.BaseLinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.leaderboardRv)        .adapter  = adapter
        findViewById<SwipeRefreshLayout>(R.id.leaderboardRefresh).setOnRefreshListener(this)
    }

    //listener
    override fun updateLoading(isLoading: Boolean) {
        // Posted to the UI thread and looked up as nullable, so it can be called from any thread
        // and does nothing when the view is not found.
        runOnUiThread {
            findViewById<SwipeRefreshLayout?>(R.id.leaderboardRefresh)?.isRefreshing = isLoading
        }
    }

    override fun updateData(gtgLeaderboard: ArrayList<LeaderboardPost>) {
        adapter.updateDataSet(gtgLeaderboard, false)
    }

    /**
     * Asks the presenter for the page after the count entries already shown, and always reports
     * true.
     */
    override fun load(count: Int): Boolean {
        presenter.loadMore(count)
        return true
    }

    override fun onItemClick(view: View?, item: LeaderboardPost, position: Int) {

        // Admin entries do not open a profile.
        if (!item.is_admin) {
            presenter.navigateToUserProfile(item.id)
        }
    }

    override fun onRefresh() {
        presenter.reloadLoadLeaderboard()
    }
}
