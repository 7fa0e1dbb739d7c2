/*
 * Feeds a RecyclerView with one row per WorkoutExo. updateData swaps in a copy of the given list
 * and redraws everything, and getItemCount reports that list's size. onCreateViewHolder inflates
 * config_cross_exos_item_layout into a ConfigCrossExosViewHolder, and onBindViewHolder hands the
 * exo at each position to that holder.
 */
package com.allalio.goliazapp.activities.crosstraining.config.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;

import java.util.ArrayList;

public class ConfigCrossExosAdapter extends RecyclerView.Adapter<ConfigCrossExosViewHolder> {

    private ArrayList<WorkoutExo> exos = new ArrayList<>();

    @Override
    public int getItemCount() {
        return this.exos.size();
    }

    @Override
    public void onBindViewHolder(ConfigCrossExosViewHolder holder, int position) {
        holder.bind(this.exos.get(position));
    }

    @Override
    public ConfigCrossExosViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(parent.getContext());

        View cardView = mInflater.inflate(R.layout.config_cross_exos_item_layout, parent, false);
        return new ConfigCrossExosViewHolder(cardView);
    }

    /**
     * Copying means later edits to the caller's list don't reach the adapter until updateData is
     * called again; a null argument makes the ArrayList copy constructor throw.
     */
    public void updateData(ArrayList<WorkoutExo> exos) {
        this.exos = new ArrayList<>(exos);
        notifyDataSetChanged();
    }

}
