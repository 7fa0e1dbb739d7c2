/*
 * Backs the workload list with one flat list in which some items are section headers and the rest
 * are activities. It also serves StickyHeaderItemDecoration by finding and binding the header for
 * any position. The view type comes from each item's isHeader flag. Header rows get
 * WorkloadHeaderViewHolder, and other rows get WorkloadViewHolder with this adapter as their tap
 * callback. A row tap arrives as a position, is resolved to an item, and goes to the delegate.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.workload.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.pt.trainingplans.workload.workload.models.WorkloadItem
import com.allalio.goliazapp.shared.decorations.StickyHeaderItemDecoration

class WorkloadAdapter(context: Context?, items: ArrayList<WorkloadItem>, delegate: IWorkloadAdapter) :
    BaseAdapter<WorkloadItem>(context, items, -1, -1), StickyHeaderItemDecoration.StickyHeaderInterface,
    IWorkloadViewHolder {
    var delegate: IWorkloadAdapter

    /**
     * onItemClick resolves positions against this list, while binding and header lookups read
     * mData.
     */
    var items: ArrayList<WorkloadItem>

    init {
        this.items = items
        this.delegate = delegate
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder<WorkloadItem> {
        val viewHolder: ViewHolder<WorkloadItem>
        if (viewType == VIEW_HEADER) {
            val viewItem = LayoutInflater.from(context).inflate(R.layout.pt_plan_workload_header, parent, false)
            viewHolder = WorkloadHeaderViewHolder(viewItem)
        } else {
            val viewItem = LayoutInflater.from(context).inflate(R.layout.pt_plan_workload_item, parent, false)
            viewHolder = WorkloadViewHolder(context, viewItem, this)
        }
        return viewHolder
    }

    /**
     * Fills the pinned header copy with the name of the header item at headerPosition.
     */
    override fun bindHeaderData(header: View, headerPosition: Int) {
        val item = mData.get(headerPosition)
        (header.findViewById<View>(R.id.textTv) as TextView).text = item!!.name
    }

    override fun getHeaderLayout(headerPosition: Int): Int {
        return R.layout.pt_plan_workload_header
    }

    /**
     * Walks backwards from itemPosition to the nearest header. With headers at 0 and 4, item 6
     * checks 6, 5 and 4 and returns 4. If no header is found, 0 is returned.
     */
    override fun getHeaderPositionForItem(itemPosition: Int): Int {
        var i = itemPosition
        var headerPosition = 0
        while (i >= 0) {
            if (isHeader(i)) {
                headerPosition = i
                break
            }
            i -= 1
        }
        return headerPosition
    }

    /**
     * Headers and activities use separate layouts and holders, chosen in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mData.get(position)!!.isHeader) VIEW_HEADER else VIEW_ITEM
    }

    override fun isHeader(itemPosition: Int): Boolean {
        return mData.get(itemPosition)!!.isHeader
    }

    override fun onBindViewHolder(
        holder: ViewHolder<WorkloadItem>,
        position: Int
    ) {
        // The base binding runs first, and then the holder's own bind fills the row.
        super.onBindViewHolder(holder, position)
        if (holder is WorkloadViewHolder) {
            holder.bind(mData.get(position))
        } else if (holder is WorkloadHeaderViewHolder) {
            holder.bind(mData.get(position))
        }
    }

    override fun onItemClick(position: Int) {
        delegate.onWorkloadItemClick(items.get(position))
    }

    companion object {
        private const val VIEW_ITEM = 0

        private const val VIEW_HEADER = 1
    }
}
