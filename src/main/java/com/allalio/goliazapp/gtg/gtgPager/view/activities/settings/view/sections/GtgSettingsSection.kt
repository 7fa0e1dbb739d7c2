/*
 * Builds one section of a sectioned list: a header row, then one row for each string in items,
 * each showing its title. Tapping a row passes its position and title to the listener. The library
 * inflates the two layouts, asks the two holder factories for holders, then calls the count and
 * bind methods.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.settings.view.sections

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.allalio.goliazapp.R

import io.github.luizgrp.sectionedrecyclerviewadapter.Section
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters

class GtgSettingsSection(var items: ArrayList<String>?, var listener: IGtgSectionListener?) :
        Section(SectionParameters.builder()
                .itemResourceId(R.layout.item_profile_settings)
                .headerResourceId(R.layout.item_profile_settings_header)
                .build()) {

    override fun getHeaderViewHolder(view: View): RecyclerView.ViewHolder {
        return GtgSettingsHeaderHolder(view)
    }

    override fun getItemViewHolder(view: View): RecyclerView.ViewHolder {
        return GtgSettingsItemHolder(view)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemHolder = holder as GtgSettingsItemHolder
        // items must be non-null once the section is shown. position is the index within this
        // section's content, so the header is not counted.
        val title = items!!.get(position)
        itemHolder.bind(title)
        // The click handler captures the position and title from this bind, so a reused row
        // reports the values it was last bound with.
        itemHolder.itemView.setOnClickListener(View.OnClickListener {
            listener!!.onItemClickOn(position, title)
        })
    }

    override fun getContentItemsTotal(): Int {
        return items!!.size
    }

    interface IGtgSectionListener {
        fun onItemClickOn(position: Int, title: String)
    }
}
