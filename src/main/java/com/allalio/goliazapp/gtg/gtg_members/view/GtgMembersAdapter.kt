/*
 * Lists GtgUser rows on top of BaseAdapter, using the member item layout, duplicate removal and
 * stable ids. View types 0 and 1 get a GtgMemberViewHolder; any other type falls back to the base
 * adapter. The adapter is every row's click listener and forwards the User id of non-admin members
 * to IGtgMembersAdapterListener. updateData replaces the data set on the UI thread.
 */
package com.allalio.goliazapp.gtg.gtg_members.view

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.gtg.gtg_members.models.GtgUser
import java.util.ArrayList

class GtgMembersAdapter(
    context        : Context,
    gtgUsers            : ArrayList<GtgUser>,
    private var searchListener    : SearchViewHolder.IOnSearchClickListener,
    private var gtgMembersAdapterListener    : IGtgMembersAdapterListener
) : BaseAdapter<GtgUser>(context, gtgUsers, R.layout.layout_gtg_member_item, -1), GtgMemberViewHolder.IGtgMemberListener {

    init {
        setRemoveDuplicates(true)
        // Stable ids come from getItemId, which returns each GtgUser's _id, so two rows sharing an
        // _id would also share an item id.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<GtgUser> {
        return when(viewType) {
            0, 1 -> GtgMemberViewHolder(inflate(parent, -1), context, this)
            else -> return super.onCreateViewHolder(parent, viewType)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (val itemViewType = super.getItemViewType(position)) {
            0 -> 0
            else -> itemViewType
        }
    }

    override fun getItemId(position: Int): Long {
        return mData[position].getId()
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onBindViewHolder(holder: ViewHolder<GtgUser>, position: Int) {
        // Holders of any other type are left unbound here.
        when(holder){
            is GtgMemberViewHolder -> holder.bind(mData[position])
        }
    }

    override fun onMemberClick(position: Int) {
        // Drops clicks that arrive with NO_POSITION (-1).
        if (position < 0) return
        val user = mData[position]
        // Admin members are not clickable, and the listener receives User.id rather than the
        // GtgUser _id.
        if(!user.user.is_admin) gtgMembersAdapterListener.onMemberClick(user.user.id)
    }

    fun updateData(data: ArrayList<GtgUser>) {
        (context as Activity).runOnUiThread {
            updateDataSet(data, false)
        }
    }

    interface IGtgMembersAdapterListener{
        fun onMemberClick(id : Long)
    }

    companion object {
         const val HEADER = 1
         const val ITEM = 2
    }
}
