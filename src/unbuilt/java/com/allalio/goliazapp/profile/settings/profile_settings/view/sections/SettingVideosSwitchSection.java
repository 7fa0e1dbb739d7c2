/*
 * Adapter section that shows the given labels under a settings header, with each row a
 * SettingsVideosHolder holding a switch for the animated-videos preference. Every row holder gets
 * the same VideosSettingsCache, so all switches in this section read and write one stored boolean
 * under one key. The item_profile_mode layout supplies the label and switch views that the holder
 * binds.
 */
package com.allalio.goliazapp.profile.settings.profile_settings.view.sections;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.profile.settings.profile_settings.view.viewholders.SettingsHeaderHolder;
import com.allalio.goliazapp.profile.settings.profile_settings.view.viewholders.SettingsVideosHolder;
import com.allalio.goliazapp.profile.settings.profile_settings.view.viewholders.VideosSettingsCache;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.ArrayList;

public class SettingVideosSwitchSection extends Section {
    private ArrayList<String> items;
    private VideosSettingsCache videosSettingsCache;

    /**
     * The header and item layouts are fixed here. This section binds no data to the header, since
     * its header holder only wraps the view.
     */
    public SettingVideosSwitchSection(VideosSettingsCache videosSettingsCache, ArrayList<String> items) {
        super(SectionParameters.builder().
                headerResourceId(R.layout.item_profile_settings_header).
                itemResourceId(R.layout.item_profile_mode).build());
        this.items = items;
        this.videosSettingsCache = videosSettingsCache;

    }

    @Override
    public int getContentItemsTotal() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new SettingsVideosHolder(view, videosSettingsCache);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only the label changes per position. The switch state was set once, when the holder was
        // created.
        SettingsVideosHolder itemViewHolder = (SettingsVideosHolder) holder;
        itemViewHolder.bind(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new SettingsHeaderHolder(view);
    }
}
