/*
 * Models one titled group of WorkoutExo rows for a sectioned RecyclerView adapter. The constructor
 * picks the item and header layouts. The adapter asks getContentItemsTotal for the row count,
 * creates holders through the two factory methods, and fills them in the bind callbacks. Header
 * rows show the header string, and each item row shows one exercise from items.
 */
package com.allalio.goliazapp.activities.sections.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;

import io.github.luizgrp.sectionedrecyclerviewadapter.Section;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;

import java.util.ArrayList;

public class ActivitySection extends Section
{
    String header;
    public ArrayList<WorkoutExo> items;
    int round;

    public ActivitySection(String header, ArrayList<WorkoutExo> items)
    {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.item_workout_section_exo)
                .headerResourceId(R.layout.item_workout_section_header)
                .build());
        this.header = header;
        this.items = items;

        // Requires a non-empty list, because the round comes from the first exercise only. It is
        // not recomputed when setItems later swaps the list.
        this.round = items.get(0).getRound();
    }


    @Override
    public int getContentItemsTotal() {
        return items.size(); // number of items of this section
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new ActivitySectionHeaderItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ActivitySectionItemViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        ActivitySectionHeaderItemViewHolder headerHolder = (ActivitySectionHeaderItemViewHolder) holder;
        headerHolder.bindItem(header);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActivitySectionItemViewHolder itemHolder = (ActivitySectionItemViewHolder) holder;

        itemHolder.bindItem(items.get(position));
    }

    public ArrayList<WorkoutExo> getItems() {
        return items;
    }

    public int getRound() {
        return round;
    }

    public void setItems(ArrayList<WorkoutExo> items) {
        this.items = items;
    }
}
