/*
 * Shows a profile's stats rows in a RecyclerView and wires them to a ProfileFragmentPresenter. The
 * presenter is created only after a global layout pass finds the recycler, using the EXTRA_TYPE
 * and EXTRA_USER_ID arguments. It then calls loadProfile, which builds or refreshes the adapter,
 * and setRefreshLoading, which drives the SwipeRefreshLayout's spinner. Swipe-to-refresh itself is
 * disabled, so the user cannot start a refresh by pulling.
 */
package com.allalio.goliazapp.profile.user_profile.profile.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.BaseFragment
import com.allalio.goliazapp.profile.user_profile.ProfileConfig
import com.allalio.goliazapp.profile.user_profile.profile.data.ProfileItemsFactory
import com.allalio.goliazapp.profile.user_profile.profile.models.ProfileItem
import com.allalio.goliazapp.profile.user_profile.profile.navigation.ProfileRouterHelper
import com.allalio.goliazapp.profile.user_profile.profile.presentation.ProfileFragmentPresenter
import com.allalio.goliazapp.profile.user_profile.profile.presentation.ProfileFragmentView
import com.allalio.goliazapp.profile.user_profile.profile.view.adapter.view.UserProfileAdapter

class UserProfileFragment : BaseFragment(), ProfileFragmentView, UserProfileAdapter.IUserProfileAdapterListener {

    lateinit var rV: RecyclerView
    lateinit var adapter: UserProfileAdapter
    /**
     * Exists only once a layout pass has found the recycler while the fragment has arguments;
     * onDestroyView checks for that before use.
     */
    lateinit var presenter : ProfileFragmentPresenter

    // ===========================================================
    // Interface
    // ===========================================================

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.profile_fragment_list_no_bg, container, false)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is made for each view, so it stops listening when its view goes.
        if (::presenter.isInitialized) presenter.onDestroy()
    }

    // ===========================================================
    // Listeners
    // ===========================================================

    override fun onFollowingClick() {
        // The presenter must already exist here; it is made on the first layout pass that finds
        // the recycler.
        presenter.navigateToFriends()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // getInt and getLong give 0 for a missing key, so these are null only when the fragment
        // has no arguments. In that case no presenter is made. An id of 0 makes the presenter load
        // the current user's own profile.
        val type = arguments?.getInt("EXTRA_TYPE")
        val id = arguments?.getLong("EXTRA_USER_ID")

        // presenter
        val refreshLayout = requireView().findViewById<SwipeRefreshLayout?>(R.id.refreshLayout)
        val decorView = requireActivity().window.decorView
        refreshLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself once its view has a presenter or the view is gone. A
                // gone view is detached, so the window's observer, which holds the listener, is used.
                if (getView() !== view) {
                    decorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    return
                }
                val recycler = view.findViewById<RecyclerView?>(R.id.recycler)
                // Comparing against rV means a recycler already handled does not get a second
                // presenter, while a new view brings a new recycler and so a new presenter.
                if (recycler != null && (!::rV.isInitialized || rV !== recycler)) {
                    // Removed before the presenter is created so that later layout passes do not
                    // make another one.
                    refreshLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    rV = recycler
                    context?.let {
                        if (type != null) {
                            presenter = ProfileFragmentPresenter(this@UserProfileFragment, type, id, ProfileItemsFactory(context), ProfileRouterHelper(context))
                            presenter.initialize()
                        }
                    }
                }
            }
        })

        // disable swipe onRefresh
        requireView().findViewById<SwipeRefreshLayout?>(R.id.refreshLayout).isEnabled = false
    }


    // ===========================================================
    // Methods (Init)
    // ===========================================================

    fun initAdapter(values: ArrayList<ProfileItem>) {
        // Does nothing when the layout has no recycler.
        if (requireView().findViewById<RecyclerView?>(R.id.recycler) != null) {
            requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = LinearLayoutManager(context)
            requireView().findViewById<RecyclerView>(R.id.recycler).setHasFixedSize(true)

            requireView().findViewById<RecyclerView>(R.id.recycler).layoutManager = object : LinearLayoutManager(context) {
                override fun checkLayoutParams(lp: RecyclerView.LayoutParams): Boolean {
                    // force height of viewHolder here, this will override layout_height from xml
                    val margin = lp.topMargin + lp.bottomMargin
                    // Sizes each row to a seventh of the recycler's height less its vertical
                    // margins, with PROFILE_ITEM_MIN_H as the floor. For example, a height of 1400
                    // with margins of 8 and 8 gives 200 - 16 = 184.
                    val height = getHeight() / 7 - margin
                    lp.height = if (height < ProfileConfig.PROFILE_ITEM_MIN_H) ProfileConfig.PROFILE_ITEM_MIN_H else height

                    // Returning true tells RecyclerView the params fit, so it keeps them as
                    // changed here.
                    return true
                }
            }
            // The adapter reports follow clicks back to this fragment through onFollowingClick.
            adapter = UserProfileAdapter(requireContext(), values, this)
            requireView().findViewById<RecyclerView>(R.id.recycler).adapter = adapter
        }
    }

    override fun loadProfile(items: ArrayList<ProfileItem>) {
        // The first call for each view builds the adapter. Later calls only swap its data.
        if (!::adapter.isInitialized || rV.adapter !== adapter)
            initAdapter(items)
        else
            adapter.updateDataSet(items, false)
    }

    override fun setRefreshLoading(isLoading: Boolean) {
        // requireView throws when the fragment has no view, so this may only be called while the
        // view exists.
        if (requireView().findViewById<SwipeRefreshLayout?>(R.id.refreshLayout) != null) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = isLoading
        }
    }
}
