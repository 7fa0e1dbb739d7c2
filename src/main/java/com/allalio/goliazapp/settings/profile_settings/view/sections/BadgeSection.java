/*
 * BadgeSection is one section of a sectioned RecyclerView adapter. It shows a header, built with
 * SettingsHeaderHolder, followed by one row per string. Each row uses the item_profile_settings
 * layout and is bound through BadgeSettingsViewHolder.
 */
package com.allalio.goliazapp.settings.profile_settings.view.sections;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.settings.profile_settings.view.viewholders.BadgeSettingsViewHolder;
import com.allalio.goliazapp.settings.profile_settings.view.viewholders.SettingsHeaderHolder;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.ArrayList;

public class BadgeSection extends Section {
    ArrayList<String> items;
    Context context;

    /**
     * The list is stored as given, not copied. Later changes to it change the row count and
     * binding, and the adapter must be notified of them.
     */
    public BadgeSection(Context context,final ArrayList<String> items) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.item_profile_settings)
                .headerResourceId(R.layout.item_profile_settings_header)
                .build());

        this.items = items;
        this.context = context;
    }

    @Override
    public int getContentItemsTotal() {
        // The adapter uses this count to map positions to this section, so it must match the list
        // size.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SettingsHeaderHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(final View view) {
        return new BadgeSettingsViewHolder(view,context);
    }

    /**
     * The position is relative to this section's rows. The cast holds because getItemViewHolder
     * creates only BadgeSettingsViewHolder.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((BadgeSettingsViewHolder)holder).bind(items.get(position));
    }
}
