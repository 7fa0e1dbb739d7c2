/*
 * Displays a list of GtgUser items in a RecyclerView and reports member taps outward as user ids.
 * The view holder calls back into onMemberClick with a position, and that position is looked up in
 * mData. The result is reduced to user.user.id before it reaches IGtgMembersAdapterListener.
 * updateData swaps the data set on the UI thread, so callers on other threads can use it.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.fragments.members.view

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.gtg.gtg_members.models.GtgUser
import com.allalio.goliazapp.gtg.gtg_members.view.GtgMemberViewHolder

class GtgManageMembersAdapter(
    context: Context,
    private val gtgUsers: ArrayList<GtgUser>,
    private val gtgMembersAdapterListener: IGtgMembersAdapterListener
) : BaseAdapter<GtgUser>(context, gtgUsers, R.layout.layout_gtg_member_item, -1), GtgMemberViewHolder.IGtgMemberListener {

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: BaseAdapter.ViewHolder<GtgUser>, position: Int) {
        if (holder is GtgMemberViewHolder){
            holder.bind(mData[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.ViewHolder<GtgUser> {
        return GtgMemberViewHolder(
            inflate(
                parent,
                -1
            ), context, this)
    }

    override fun onMemberClick(position: Int) {
        // A negative position is ignored so mData is never indexed with it.
        if (position < 0) return
        val user = mData[position]
        gtgMembersAdapterListener.onMemberClick(user.user.id)
    }

    fun updateData(data: ArrayList<GtgUser>) {
        (context as Activity).runOnUiThread {
            updateDataSet(data, false)
        }
    }

    interface IGtgMembersAdapterListener {
        fun onMemberClick(id: Long)
    }
}
