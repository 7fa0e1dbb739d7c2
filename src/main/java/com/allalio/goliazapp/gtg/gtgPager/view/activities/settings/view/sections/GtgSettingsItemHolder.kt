/*
 * Wraps one settings row view; bind writes the given title into the row's text_label view each
 * time the row is shown.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.settings.view.sections

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.allalio.goliazapp.R
import com.allalio.goliazapp.shared.views.FontTextView

class GtgSettingsItemHolder(
        itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(title: String) {
        (itemView.findViewById<FontTextView>(R.id.text_label) as FontTextView).setText(title)
    }

}
