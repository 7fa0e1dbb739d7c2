/*
 * Holder for section header rows; bind writes the item's name into the same text view id that the
 * adapter fills on the sticky copy.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.workload.view

import android.view.View

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.pt.trainingplans.workload.workload.models.WorkloadItem
import com.allalio.goliazapp.shared.views.FontTextView

class WorkloadHeaderViewHolder(view: View) : BaseAdapter.ViewHolder<WorkloadItem>(view) {
    fun bind(item: WorkloadItem) {
        view.findViewById<FontTextView>(R.id.textTv).text = item.name
    }
}
