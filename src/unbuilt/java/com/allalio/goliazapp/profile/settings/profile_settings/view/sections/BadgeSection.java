/*
 * Defines one section of a sectioned RecyclerView adapter that lists the given strings under a
 * settings header. Each row is a BadgeSettingsViewHolder, which shows its string and, when tapped,
 * navigates to challenge badges. The adapter library gets the row count from getContentItemsTotal,
 * inflates the two layouts named in the constructor, and then calls the holder factories and
 * onBindItemViewHolder for each position.
 */
package com.allalio.goliazapp.profile.settings.profile_settings.view.sections;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.profile.settings.profile_settings.view.viewholders.BadgeSettingsViewHolder;
import com.allalio.goliazapp.profile.settings.profile_settings.view.viewholders.SettingsHeaderHolder;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.ArrayList;

public class BadgeSection extends Section {
    ArrayList<String> items;
    Context context;

    /**
     * The list is stored rather than copied, so later changes to it change the row count and texts
     * this section reports. The context is handed to every row holder for navigation.
     */
    public BadgeSection(Context context, ArrayList<String> items) {
        super(SectionParameters.builder().
                headerResourceId(R.layout.item_profile_settings_header).
                itemResourceId(R.layout.item_profile_settings).build());
        this.items = items;
        this.context = context;
    }

    @Override
    public int getContentItemsTotal() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new BadgeSettingsViewHolder(view, context);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because getItemViewHolder is this section's only factory for item rows.
        BadgeSettingsViewHolder itemViewHolder = (BadgeSettingsViewHolder) holder;
        itemViewHolder.bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SettingsHeaderHolder(view);
    }
}
