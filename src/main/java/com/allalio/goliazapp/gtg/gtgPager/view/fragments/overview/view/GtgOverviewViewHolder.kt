/*
 * Binds one overview row: an icon, an optional label, and either a value text or an arrow. A tap
 * on the arrow reports the row's current adapter position to the listener.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.view

import android.view.View
import android.widget.ImageView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.models.GtgOverviewItem
import com.allalio.goliazapp.shared.views.FontTextView

class GtgOverviewViewHolder(itemView: View, var listener: GtgOverviewListener) :
    BaseAdapter.ViewHolder<GtgOverviewItem>(itemView), GtgOverviewHolderView {

    init {
        // The click listener is set once per holder. The position is read at click time, so it
        // follows moves, and it is RecyclerView.NO_POSITION (-1) while the row is being removed.
        itemView.findViewById<ImageView>(R.id.arrow).setOnClickListener {
            listener.onOverviewArrowClick(bindingAdapterPosition)
        }
    }

    fun bind(item: GtgOverviewItem) {
        showIcon(item.icon)

        // The arrow and the value are exclusive. Both show methods set visibility on both views,
        // so a recycled holder does not keep the previous row's state.
        if (item.showArrow) {
            showFollowingArrow()
        } else {
            showValue(item.getTextValue())
        }

        // When field is null, textTv is left unchanged.
        item.field?.let { showField(it) }
    }

    override fun showField(field: String) {
        itemView.findViewById<FontTextView>(R.id.textTv).text = field
    }

    override fun showFollowingArrow() {
        itemView.findViewById<FontTextView>(R.id.valueTv).visibility = View.GONE
        itemView.findViewById<ImageView>(R.id.arrow).visibility = View.VISIBLE
    }

    override fun showIcon(icon: Int) {
        itemView.findViewById<ImageView>(R.id.image).setImageResource(icon)
    }

    override fun showValue(value: String) {
        itemView.findViewById<FontTextView>(R.id.valueTv).visibility = View.VISIBLE
        itemView.findViewById<ImageView>(R.id.arrow).visibility = View.GONE

        itemView.findViewById<FontTextView>(R.id.valueTv).text = value
    }
}
