/*
 * Builds a settings section whose rows pair a label with a switch. Every row is a
 * SettingsVideosHolder given the same VideosSettingsCache, so all rows read and write one stored
 * animated-video flag. The row count and each label come from the items list, indexed by the
 * position passed to onBindItemViewHolder.
 */
package com.allalio.goliazapp.profile.activities.settings.profile_settings.view.sections;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.profile.activities.settings.profile_settings.view.viewholders.SettingsVideosHolder;
import com.allalio.goliazapp.profile.activities.settings.profile_settings.view.viewholders.VideosSettingsCache;

import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.ArrayList;

public class SettingVideosSwitchSection extends StatelessSection {
    private ArrayList<String> items;
    private VideosSettingsCache videosSettingsCache;

    public SettingVideosSwitchSection(VideosSettingsCache videosSettingsCache, ArrayList<String> items) {
        super(R.layout.item_profile_settings_header, R.layout.item_profile_mode);
        this.items = items;
        this.videosSettingsCache = videosSettingsCache;
    }

    @Override
    public int getContentItemsTotal() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        // Each new holder receives the shared cache and reads the stored value from it once, when
        // it is constructed.
        return new SettingsVideosHolder(view, videosSettingsCache);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingsVideosHolder viewHolder = (SettingsVideosHolder) holder;
        viewHolder.bind(items.get(position));
    }
}
