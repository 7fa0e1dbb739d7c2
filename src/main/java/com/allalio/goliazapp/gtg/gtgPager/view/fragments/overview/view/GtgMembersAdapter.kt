/*
 * Lists group members in a RecyclerView through BaseAdapter, binding each GtgUser with
 * GtgMemberViewHolder and turning a row click into the member's user id for the listener. New
 * lists arrive through updateData, which runs the swap on the hosting Activity's UI thread.
 * Duplicate removal and stable ids are switched on at construction, and the ids come from each
 * entry's _id.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.view

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.models.GtgUser
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.view.viewholders.GtgMemberViewHolder
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.view.viewholders.SearchViewHolder

import java.util.ArrayList

class GtgMembersAdapter(
    context: Context?,
    private var gtgUsers: ArrayList<GtgUser>,
    private var searchListener: SearchViewHolder.IOnSearchClickListener,
    private var gtgMembersAdapterListener: IGtgMembersAdapterListener
) : BaseAdapter<GtgUser>(
    context,
    gtgUsers,
    R.layout.layout_gtg_member_item,
    View.NO_ID
), GtgMemberViewHolder.IGtgMemberListener {

    companion object {
        const val HEADER = 1
        const val ITEM = 2
    }

    /**
     * With stable ids on, getItemId must give each entry its own value, so two entries sharing an
     * _id would clash.
     */
    init {
        setRemoveDuplicates(true)
        setHasStableIds(true)
    }

    /**
     * View type 0 or HEADER gets a member row from the base inflate helper; any other type is
     * built by BaseAdapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<GtgUser> {

        return when (viewType) {
            0,
            HEADER -> {
                GtgMemberViewHolder(inflate(parent, View.NO_ID), context, this)
            }
            else -> {
                super.onCreateViewHolder(parent, viewType)
            }
        }
    }

    public override fun getItemId(position: Int): Long {
        val item = mData.get(position)
        return item.getId()
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * Only member rows are bound here; holders created by the base adapter are left as they are.
     */
    override fun onBindViewHolder(holder: ViewHolder<GtgUser>, position: Int) {
        if (holder is GtgMemberViewHolder) {
            holder.bind(mData.get(position))
        }
    }

    /**
     * Passes the base adapter's type through unchanged, and a 0 then picks a member row in
     * onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val itemViewType = super.getItemViewType(position)
        return if (itemViewType != 0) itemViewType else 0
    }

    /**
     * The context is cast to Activity, so the adapter must be built with an Activity; false is
     * passed as updateDataSet's second argument.
     */
    fun updateData(data: ArrayList<GtgUser>) {
        (context as Activity).runOnUiThread {
            updateDataSet(data, false)
        }
    }

    /**
     * A holder reports -1 once its row is no longer bound, and such clicks are dropped. The
     * listener gets the member's user id, not the GtgUser _id.
     */
    override fun onMemberClick(position: Int) {
        if (position < 0) return
        val gtgUser = mData.get(position)
        gtgMembersAdapterListener.onMemberClick(gtgUser.user.id)
    }

    interface IGtgMembersAdapterListener {
        fun onMemberClick(id: Long)
    }
}
