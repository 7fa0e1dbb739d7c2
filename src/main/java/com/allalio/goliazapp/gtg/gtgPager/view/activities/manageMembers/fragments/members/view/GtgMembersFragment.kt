/*
 * Shows GtgUser members in a RecyclerView, with GtgManageMemberPresenter driving its contents
 * through the GtgMembersView callbacks. The presenter is created in onCreate and the adapter in
 * onViewCreated. presenter.initialize() is called only after that, so data pushed back through
 * updateData finds an adapter in place. Row taps arrive from the adapter as user ids and go to
 * presenter.navigateToUserProfile.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.fragments.members.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allalio.goliazapp.R
import com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.fragments.members.presentation.GtgManageMemberPresenter
import com.allalio.goliazapp.gtg.gtg_members.models.GtgUser
import com.allalio.goliazapp.shared.decorations.SpaceDividerItemDecoration
import com.allalio.goliazapp.shared.helpers.RouterHelper

class GtgMembersFragment : Fragment(), GtgMembersView, GtgManageMembersAdapter.IGtgMembersAdapterListener {

    lateinit var presenter: GtgManageMemberPresenter
    /**
     * Nullable so that an updateData call arriving before initAdapter is dropped instead of
     * failing.
     */
    var adapter: GtgManageMembersAdapter? = null


    private fun initAdapter() {
        adapter =
            GtgManageMembersAdapter(
                context!!,
                ArrayList(),
                this
            )
        // view is non-null here because initAdapter is called only from onViewCreated, after
        // onCreateView has returned the layout.
        view!!.findViewById<RecyclerView>(R.id.rV).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rV).addItemDecoration(SpaceDividerItemDecoration(10))
        view!!.findViewById<RecyclerView>(R.id.rV).adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter =
            GtgManageMemberPresenter(
                this,
                RouterHelper(context)
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gtg_manage_members, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The presenter is released with the fragment itself, not when only its view is destroyed.
        presenter.onDestroy()
    }

    override fun onMemberClick(id: Long) {
        presenter.navigateToUserProfile(id)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull-to-refresh is switched off, so the layout serves only as a loading spinner driven
        // by updateLoading.
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isEnabled = false
        initAdapter()
        presenter.initialize()
    }

    override fun updateData(values: ArrayList<GtgUser>?) {
        // A null list, or a call before the adapter exists, is silently ignored.
        if (values != null && adapter != null) {
            adapter!!.updateData(values)
        }
    }

    override fun updateLoading(isLoading: Boolean) {
        // Posted to the UI thread so the presenter may call this from any thread; activity and
        // view are both re-checked because the fragment may be detached or its view gone by then.
        activity?.runOnUiThread {
            val refreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            if (refreshLayout != null) {
                refreshLayout.isRefreshing = isLoading
            }
        }
    }
}
