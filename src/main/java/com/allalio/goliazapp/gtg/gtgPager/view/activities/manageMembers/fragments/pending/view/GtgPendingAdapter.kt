/*
 * Backs a RecyclerView of pending users, inflating one row per GtgUser. Row taps arrive from the
 * holder as adapter positions and are turned into user ids for the fragment's listener.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.manageMembers.fragments.pending.view

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.gtg.gtg_members.models.GtgUser

class GtgPendingAdapter(private val context: Context?, private var pendingUsers: ArrayList<GtgUser>, private val listener: IGtgPendingFragmentListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    GtgPendingViewHolder.IGtgPendingAdapterListener {

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_gtg_pending_item, viewGroup, false)

        return GtgPendingViewHolder(view, context, this)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as GtgPendingViewHolder).bind(pendingUsers[position])
    }

    override fun getItemCount(): Int {
        return pendingUsers.size
    }

    override fun onMemberClick(position: Int) {
        // A negative position means the holder is no longer bound to an item, so the tap is
        // dropped.
        if (position < 0) return
        listener.onMemberClick(pendingUsers[position].user.id)
    }

    override fun onAddAction(position: Int) {
        val id = pendingUsers[position].user.id
        listener.onAddAction(id)
    }

    override fun onRejectAction(position: Int) {
        val id = pendingUsers[position].user.id
        listener.onRejectAction(id)
    }

    /**
     * Copies the incoming list so later changes to the caller's list do not alter the adapter. The
     * refresh is posted to the UI thread, which requires context to be a non-null Activity.
     */
    fun updateData(data: ArrayList<GtgUser>) {
        this.pendingUsers = ArrayList(data)
        (context as Activity?)!!.runOnUiThread { this.notifyDataSetChanged() }
    }

    /**
     * Implemented by the fragment to receive user ids rather than row positions.
     */
    interface IGtgPendingFragmentListener {
        fun onMemberClick(userId: Long)
        fun onAddAction(userId: Long)
        fun onRejectAction(userId: Long)
    }
}
