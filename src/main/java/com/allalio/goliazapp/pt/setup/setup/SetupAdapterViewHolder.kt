/*
 * Row view holder that shows one string and reports taps by position to its listener.
 */
package com.allalio.goliazapp.pt.setup.setup

import android.view.View

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.shared.views.FontTextView

class SetupAdapterViewHolder(view: View, listener: ISetupAdapterViewHolder) : BaseAdapter.ViewHolder<String>(view) {
    init {
        view.setOnClickListener {
            // The position is read at tap time, so it reflects the row's current place in the
            // adapter.
            listener.onItemClick(bindingAdapterPosition)
        }
    }

    fun bind(item: String) {
        view.findViewById<FontTextView>(R.id.text).text = item
    }
}
