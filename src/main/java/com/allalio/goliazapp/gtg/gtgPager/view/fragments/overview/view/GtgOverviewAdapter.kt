/*
 * Shows overview rows through the shared BaseAdapter and hands arrow taps to a listener. Each view
 * holder gets this adapter as its click listener. Clicks are mapped by row position: 5 opens
 * events and 6 opens members, matching the factory's row order. Any other position is ignored.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.view

import android.content.Context
import android.view.ViewGroup
import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.models.GtgOverviewItem

class GtgOverviewAdapter(context: Context, var items: ArrayList<GtgOverviewItem>, var listener: IOverviewAdapterListener) : BaseAdapter<GtgOverviewItem>(context, items, R.layout.layout_overview_item, -1), GtgOverviewListener  {

    override fun onBindViewHolder(holder: BaseAdapter.ViewHolder<GtgOverviewItem>, position: Int) {
        if (holder is GtgOverviewViewHolder) {
            holder.bind(items[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.ViewHolder<GtgOverviewItem> {
        return GtgOverviewViewHolder(inflate(parent, -1), this)
    }

    override fun onOverviewArrowClick(position: Int) {
        when (position) {
            5 -> listener.onEventsClick()
            6 -> listener.onMembersClick()
        }
    }

    fun updateData(items: ArrayList<GtgOverviewItem>) {
        // Both this list, which onBindViewHolder reads, and the base class's mData are replaced
        // before notifying, so the two stay the same list.
        this.items = items
        mData = items
        notifyDataSetChanged()
    }
}
