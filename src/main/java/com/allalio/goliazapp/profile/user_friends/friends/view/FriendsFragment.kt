/*
 * Shows one followers or following list in a RecyclerView, with pull-to-refresh, a search bar and
 * paging. onViewCreated reads the list type from the arguments and builds the presenter, whose
 * constructor starts the first load. The presenter later calls updateData: the first call creates
 * the adapter, and later calls only replace its data. The adapter drives paging through canLoad
 * and load. Follow clicks and row clicks go back to the presenter.
 */
package com.allalio.goliazapp.profile.user_friends.friends.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseFragment
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.profile.user_friends.FriendsConfig
import com.allalio.goliazapp.profile.user_friends.friends.presentation.FriendsFragmentPresenter
import com.allalio.goliazapp.profile.user_friends.friends.presentation.FriendsFragmentView
import com.allalio.goliazapp.profile.user_friends.friends.view.adapter.view.FriendsAdapter
import com.allalio.goliazapp.profile.user_profile.profile.navigation.ProfileRouterHelper
import com.allalio.goliazapp.search.navigation.SearchRouter
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper
import com.allalio.goliazapp.users.User

import kotlinx.android.synthetic.main.layout_fragment_friends.*

import java.util.ArrayList

/**
 * Fragment that displays users (followers / following)
 */
class FriendsFragment : BaseFragment(),
        FriendsFragmentView,
        BaseAdapter.LoadingListener<User>,
        SwipeRefreshLayout.OnRefreshListener, FriendsAdapter.IFriendAdapterListener {

    lateinit var adapter: FriendsAdapter

    lateinit var presenter: FriendsFragmentPresenter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(FriendsConfig.FRIENDS_LAYOUT, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getInt returns 0 when the key is absent, so extraType is null only when arguments itself
        // is null.
        val extraType = arguments?.getInt(FriendsConfig.EXTRA_TYPE)
        if (extraType != null) {
            presenter = FriendsFragmentPresenter(this, extraType, SearchRouter(context), ProfileRouterHelper(context))
        }

        // Synthetic view lookups can be null, so the refresh layout is checked both here and in
        // setProgress.
        if (container_swipe_refresh != null) {
            container_swipe_refresh.isEnabled = true
            container_swipe_refresh.setOnRefreshListener(this)
        }
        // The search bar delegates to the presenter, which opens user search through SearchRouter.
        profileSearchBar.setOnClickListener { onSearchClick() }

        initStateContainer()
    }

    // State 0 shows the content, state 1 the empty view
    private fun initStateContainer() {
        state_container.setContentViewResId(R.id.recycler).setEmptyViewResId(R.id.container_empty).initWithState(0)
    }

    private fun onSearchClick() {
        presenter.navigateToSearch()
    }

    override fun setProgress(isLoading: Boolean) {
        if (container_swipe_refresh != null)
            container_swipe_refresh.isRefreshing = isLoading
    }

    override fun updateData(users: ArrayList<User>, showFollowing: Boolean) {
        // The update runs on the UI thread because it touches views, and it is skipped if the
        // fragment has no activity.
        activity?.runOnUiThread {
            // Only the first call uses showFollowing. Later calls keep the adapter and its
            // original flag and replace only the users.
            if (!::adapter.isInitialized) {
                initAdapter(users, showFollowing)
            } else {
                adapter.updateDataSet(users, false)
            }

            // The state is recomputed after every update, so a list that becomes empty on refresh
            // switches to the empty view.
            state_container.setState(if (users.isEmpty()) 1 else 0)
        }
    }

    fun initAdapter(items : ArrayList<User>, showFollow: Boolean) {
        recycler.layoutManager = BaseAdapter.BaseLinearLayoutManager(context)
        recycler.setHasFixedSize(true)
        adapter = FriendsAdapter(requireContext(), items, showFollow, GlideHelper(context), this)
        // Registers this fragment as the adapter's LoadingListener, so the adapter's paging calls
        // canLoad and load.
        adapter.setScrollListener(this, 3)
        adapter.setAutoLoad(true)
        recycler.adapter = adapter
    }

    override fun updateUserRequestType(user: User) {
        // The adapter must already exist, which means updateData must have run at least once.
        adapter.notifyItemChanged(user)
    }

    /**
     * Provides the adapter's loading row: an empty User rendered with the progress layout.
     */
    override fun getLoader(): BaseAdapter.Loader<User> {
        return object : BaseAdapter.Loader<User> {
            override fun getLoader(): User {
                return User()
            }

            override fun getResLayoutId(): Int {
                return R.layout.layout_friends_progress
            }
        }
    }

    override fun canLoad(): Boolean {
        // Paging stops once FriendsManager reports no more data for the current list type.
        return presenter.hasMoreDataToLoad()
    }

    /**
     * The count is handed to the presenter, which turns it into a page number; this method always
     * reports that a load was started.
     */
    override fun load(count: Int): Boolean {
        presenter.loadMoreUsers(count)
        return true
    }

    /**
     * Forwards the follow click, and the presenter redraws the row with the updated user.
     */
    override fun onFollowClick(user: User) {
        presenter.toggleFollow(user)
    }

    /**
     * Requests page 0 again. The spinner clears when the presenter receives the first-page finish
     * code for this list type.
     */
    override fun onRefresh() {
        presenter.reloadUsers()
    }

    /**
     * Opens the clicked user's profile by id through ProfileRouterHelper.
     */
    override fun onItemClick(user: User) {
        presenter.navigateToUserProfile(user)
    }

}
