/*
 * Shows a row of text labels in a RecyclerView and tracks one selected index. Each BarViewHolder
 * reports taps through IBarViewHolder.onItemClick. setSelected stores the index, tells the
 * IBarAdapter listener and rebinds all rows so the highlight moves.
 */
package com.allalio.goliazapp.shared.views.bars.bar_adapter

import android.app.Activity
import android.content.Context
import android.os.Build
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.allalio.goliazapp.R

class BarAdapter(var context: Context?, var items: ArrayList<String>, var hasFixedWidth: Boolean, var itemWidth: Int, var listener: IBarAdapter) :
    RecyclerView.Adapter<BarViewHolder>(), IBarViewHolder {

    companion object {
        /**
         * Splits the window width evenly using integer division. For example, 1080 px and 4 items
         * give 270. items must be non-zero.
         */
        fun getBarItemWidth(context: Context, items: Int): Int {
            val activity = context as Activity?
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity?.windowManager?.currentWindowMetrics?.let { it.bounds.width() / items } ?: 0
            } else {
                val displayMetrics = DisplayMetrics()
                activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
                // Without an Activity the metrics stay unfilled, so widthPixels is 0 and the
                // result is 0.
                displayMetrics.widthPixels / items
            }
        }
    }

    var selectedPosition = 0

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: BarViewHolder, position: Int) {
        holder.bind(items[position], selectedPosition)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BarViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_bar_adapter_item, parent, false)
        // itemWidth applies only when hasFixedWidth is true.
        return BarViewHolder(view, hasFixedWidth, itemWidth, this, this.context)
    }

    override fun onItemClick(position: Int) {
        setSelected(position)
    }

    fun setSelected(position: Int) {
        // Ignores negative positions, such as NO_POSITION from a detached holder. The full rebind
        // also restyles the row that was selected before.
        if (position > -1) {
            this.selectedPosition = position
            listener.onBarItemClick(position)
            notifyDataSetChanged()
        }
    }
}
