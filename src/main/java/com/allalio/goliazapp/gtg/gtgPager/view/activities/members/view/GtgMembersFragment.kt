/*
 * Shows the members list and acts as the view for GtgMembersPresenter. The presenter is created in
 * onCreate, and onViewCreated calls initialize, which pushes cached or freshly fetched members
 * into updateData. Scrolling near the end calls load, which asks for the next page, while
 * pull-to-refresh asks again for the first page. Loading callbacks from the presenter stop the
 * refresh spinner.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.members.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.gtg.gtgPager.view.activities.members.presentation.GtgMembersPresenter
import com.allalio.goliazapp.gtg.gtgPager.view.activities.members.presentation.GtgMembersView
import com.allalio.goliazapp.gtg.gtg_members.models.GtgUser
import com.allalio.goliazapp.gtg.gtg_members.view.GtgMembersAdapter
import com.allalio.goliazapp.gtg.gtg_members.view.SearchViewHolder
import com.allalio.goliazapp.profile.user_profile.profile.navigation.ProfileRouterHelper

class GtgMembersFragment: Fragment(), GtgMembersView, SearchViewHolder.IOnSearchClickListener,
    GtgMembersAdapter.IGtgMembersAdapterListener, SwipeRefreshLayout.OnRefreshListener, BaseAdapter.LoadingListener<GtgUser> {
    
    lateinit var adapter: GtgMembersAdapter
    lateinit var presenter: GtgMembersPresenter
    
    /**
     * Paging stops once the manager reports that every member is loaded.
     */
    override fun canLoad(): Boolean {
        return !presenter.areAllMembersLoaded()
    }
    
    override fun getLoader(): GtgUser {
        return GtgUser()
    }
    
    /**
     * Converts an item count into a page number, assuming 12 members per page. For example, 24
     * items give page 2, and 30 items also give page 2.
     */
    override fun load(count: Int): Boolean {
        val page = count / 12
        presenter.loadMoreMembers(page)
        return true
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before onViewCreated, which calls presenter.initialize.
        presenter = GtgMembersPresenter(this, ProfileRouterHelper(context))
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        
        return inflater.inflate(R.layout.fragment_gtg_members, container, false)
    }
    
    override fun onDestroy() {
        super.onDestroy()
    
        // Detaches the presenter from the shared manager so it stops receiving callbacks for this
        // fragment.
        presenter.onDestroy()
    }
    
    override fun onMemberClick(id: Long) {
        presenter.navigateToUserProfile(id)
    }
    
    override fun onRefresh() {
        presenter.requestMembers()
    }
    
    override fun onSearchChanged(text: String) {
        TODO("Not yet implemented")
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(this)
    
        presenter.initialize()
    }
    
    override fun updateData(items: ArrayList<GtgUser>) {
        // The first delivery builds the adapter and attaches the RecyclerView. Later deliveries
        // only replace the adapter's data.
        if(!this::adapter.isInitialized){
            adapter = GtgMembersAdapter(requireContext(), items, this, this)
            adapter.setScrollListener(this, 3)
            adapter.setAutoLoad(true)
            requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = BaseAdapter.BaseLinearLayoutManager(this.context)
            requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        }
        else
            adapter.updateData(items)
    }
    
    override fun uploadLoading(isLoading: Boolean) {
        // Posted to the UI thread. The view lookup is null-safe, so a call that arrives after the
        // view is gone does nothing.
        activity?.runOnUiThread {
            view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)?.isRefreshing = isLoading
        }
    }
}
