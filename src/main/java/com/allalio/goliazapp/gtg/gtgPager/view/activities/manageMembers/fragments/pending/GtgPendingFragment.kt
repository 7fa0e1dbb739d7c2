/*
 * Shows pending GtgUser entries in a RecyclerView and passes each row action to
 * GtgPendingPresenter, keyed by user id. Add goes to addMember, reject goes to rejectMember, and a
 * row tap goes to navigateToProfile. The presenter is built in onCreate, and the adapter is built
 * in onViewCreated before presenter.initialize(). That order sets the lateinit adapter before data
 * can be pushed into updateData. Loading shows only through the refresh spinner, since its pull
 * gesture is disabled.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.fragments.pending

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.allalio.goliazapp.R
import com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.fragments.pending.presentation.GtgPendingPresenter
import com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.fragments.pending.view.GtgPendingAdapter
import com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.fragments.pending.view.GtgPendingView
import com.allalio.goliazapp.gtg.gtg_members.models.GtgUser
import com.allalio.goliazapp.shared.decorations.SpaceDividerItemDecoration
import com.allalio.goliazapp.shared.helpers.RouterHelper

class GtgPendingFragment : Fragment(),
    GtgPendingAdapter.IGtgPendingFragmentListener, GtgPendingView {
    override fun onAddAction(id: Long) {
        presenter.addMember(id)
    }

    companion object {
        /**
         * Layout inflated by onCreateView; it must contain rV and refreshLayout, which initAdapter
         * and updateLoading look up by id.
         */
        const val LAYOUT = R.layout.layout_gtg_pending_members
    }

    /**
     * Unlike the nullable adapter of the members screen, reading this before onViewCreated has run
     * initAdapter throws UninitializedPropertyAccessException.
     */
    lateinit var adapter: GtgPendingAdapter
    lateinit var presenter: GtgPendingPresenter


    private fun initAdapter() {
        adapter =
            GtgPendingAdapter(
                context!!,
                ArrayList(),
                this
            )
        view!!.findViewById<RecyclerView>(R.id.rV).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rV).addItemDecoration(SpaceDividerItemDecoration(10))
        view!!.findViewById<RecyclerView>(R.id.rV).adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter =
            GtgPendingPresenter(
                this,
                RouterHelper(context)
            )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LAYOUT, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestroy()
    }

    override fun onMemberClick(id: Long) {
        presenter.navigateToProfile(id)
    }

    override fun onRejectAction(id: Long) {
        presenter.rejectMember(id)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pull-to-refresh is turned off so the spinner reflects only updateLoading calls.
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isEnabled = false
        initAdapter()
        presenter.initialize()

    }

    /**
     * No null or readiness check here, so the presenter must not push data before initialize() has
     * been called.
     */
    override fun updateData(pendingUsers: ArrayList<GtgUser>) {
        adapter.updateData(pendingUsers)
    }

    override fun updateLoading(isLoading: Boolean) {
        (context as Activity).runOnUiThread {
            val refreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.refreshLayout)
            if (refreshLayout != null) {
                refreshLayout.isRefreshing = isLoading
            }
        }
    }
}
