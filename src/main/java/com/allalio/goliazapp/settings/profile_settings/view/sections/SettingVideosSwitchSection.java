/*
 * SettingVideosSwitchSection is a RecyclerView section that shows a settings header followed by
 * one switch row per string, using the item_profile_mode layout. Every row holder gets the same
 * VideosSettingsCache instance that was passed to the constructor.
 */
package com.allalio.goliazapp.settings.profile_settings.view.sections;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.settings.profile_settings.view.viewholders.SettingsHeaderHolder;
import com.allalio.goliazapp.settings.profile_settings.view.viewholders.SettingsVideosHolder;
import com.allalio.goliazapp.settings.profile_settings.view.viewholders.VideosSettingsCache;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.ArrayList;

public class SettingVideosSwitchSection extends Section {

    /**
     * This instance is shared by every row holder this section creates.
     */
    private VideosSettingsCache videosSettingsCache;

    private ArrayList<String> items;

    /**
     * The items list is stored without copying, so its size at bind time decides how many rows
     * appear.
     */
    public SettingVideosSwitchSection(VideosSettingsCache videosSettingsCache, final ArrayList<String> items) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.item_profile_mode)
                .headerResourceId(R.layout.item_profile_settings_header)
                .build());

        this.items = items;
        this.videosSettingsCache = videosSettingsCache;
    }

    @Override
    public int getContentItemsTotal() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SettingsHeaderHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(final View view) {
        // Each new row holder gets the shared cache object together with its view.
        return new SettingsVideosHolder(view, videosSettingsCache);
    }

    /**
     * The position counts from the first row of this section, not from the adapter start. The cast
     * holds because every item holder here is a SettingsVideosHolder.
     */
    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((SettingsVideosHolder)holder).bind(items.get(position));
    }
}
