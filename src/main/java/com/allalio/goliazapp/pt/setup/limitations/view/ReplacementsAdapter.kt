/*
 * Lists the exercises that can replace a limitation and passes the tapped one, with its position,
 * to IReplacementsAdapter. Each holder reports only its position, and this adapter looks the
 * Exercise up in items before calling the listener.
 */
package com.allalio.goliazapp.pt.setup.limitations.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.base.rv.BaseAdapter

class ReplacementsAdapter(context: Context, var items: ArrayList<Exercise>, var listener: IReplacementsAdapter)
    : BaseAdapter<Exercise?>(context, items, R.layout.item_replacement, -1), ReplacementsViewHolder.IReplacementsViewHolder {

    //region RecyclerView.Adapter Members
    override fun onBindViewHolder(holder: BaseAdapter.ViewHolder<Exercise?>, position: Int) {
        (holder as ReplacementsViewHolder).bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseAdapter.ViewHolder<Exercise?> {
        // RecyclerView adds the row to parent itself, so the inflated view must not be attached
        // here.
        val view = LayoutInflater.from(context).inflate(R.layout.item_replacement, parent, false)
        return ReplacementsViewHolder(view, this)
    }
    //endregion

    interface IReplacementsAdapter {
        /**
         * Called when a replacement is clicked
         * @param position The [Exercise] position in the dataset
         */
        fun onReplacementClick(item: Exercise, position: Int)
    }

    override fun onItemClick(position: Int) {
        // Clicks that arrive while the holder has no adapter position (-1) are ignored.
        if (position !in items.indices) return
        val item = items[position]
        listener.onReplacementClick(item, position)
    }
}
