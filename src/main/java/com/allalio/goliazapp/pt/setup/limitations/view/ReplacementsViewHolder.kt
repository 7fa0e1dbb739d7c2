/*
 * Shows one replacement exercise by name and passes taps on the whole row to its listener as a
 * position.
 */
package com.allalio.goliazapp.pt.setup.limitations.view

import android.view.View

import com.allalio.goliazapp.R
import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.shared.views.FontTextView

class ReplacementsViewHolder(itemView: View, listener: IReplacementsViewHolder) : BaseAdapter.ViewHolder<Exercise?>(itemView) {

    //region Initialization
    init {
        // bindingAdapterPosition is read at click time, so a recycled holder reports the row it
        // now shows, or -1 while it is unbound.
        view.setOnClickListener { listener.onItemClick(bindingAdapterPosition) }
    }
    //endregion

    fun bind(exercise: Exercise) {
        (view.findViewById<View>(R.id.text) as FontTextView).text = exercise.baseName
    }

    interface IReplacementsViewHolder {
        fun onItemClick(position: Int)
    }
}
