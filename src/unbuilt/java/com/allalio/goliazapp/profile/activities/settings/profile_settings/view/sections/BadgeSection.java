/*
 * Supplies one section of a sectioned RecyclerView: a header plus one row per string in the list.
 * Each row is a BadgeSettingsViewHolder that shows its string and opens the challenge badges
 * screen when tapped.
 */
package com.allalio.goliazapp.profile.activities.settings.profile_settings.view.sections;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.profile.activities.settings.profile_settings.view.viewholders.BadgeSettingsViewHolder;

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;

public class BadgeSection extends StatelessSection {
    ArrayList<String> items;
    Context context;

    public BadgeSection(Context context, ArrayList<String> items) {
        // The library inflates these header and item layouts and hands each item view to
        // getItemViewHolder, so both layouts must contain the views the holders look up.
        super(R.layout.item_profile_settings_header, R.layout.item_profile_settings);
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
        BadgeSettingsViewHolder viewHolder = (BadgeSettingsViewHolder) holder;
        viewHolder.bind(items.get(position));
    }


}
