/*
 * Binds a header row by writing the item's title into its title text view; the adapter creates
 * this holder for the HEADER view type.
 */
package com.allalio.goliazapp.challenges.activities.day_details.view

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.challenges.activities.day_details.models.DayDetailsItem
import com.allalio.goliazapp.shared.views.FontTextView

class DayDetailsHeaderHolder(var itemView: View)
    : RecyclerView.ViewHolder(itemView) {

    fun bind(item: DayDetailsItem) {
        val titleTv = super.itemView.findViewById<FontTextView>(R.id.titleTv)
        titleTv.text = item.title
    }
}
