/*
 * Shows each WorkoutExo of a routine as a row built from item_config_routine and bound by
 * RoutineViewHolder. It also tracks one optional loading position whose row can show progress.
 * updateLoadingPosition sets that position, setProgress pushes values to its row, and stopLoading
 * clears it.
 */
package com.allalio.goliazapp.activities.routines.config.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.shared.helpers.glide.GlideHelper;

import java.util.ArrayList;

public class RoutineAdapter extends RecyclerView.Adapter<RoutineViewHolder> {
    /**
     * -1 means no row is loading. Any value above it is an adapter position.
     */
    private int loadingPosition = -1;
    ArrayList<WorkoutExo> items;
    private GlideHelper glideHelper;
    private Context context;

    public RoutineAdapter(ArrayList<WorkoutExo> items, GlideHelper glideHelper, Context context) {
        this.items = items;
        this.glideHelper = glideHelper;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public boolean isLoading() {
        return loadingPosition > -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RoutineViewHolder holder, int position) {
        holder.bindItem(items.get(position));
    }

    @NonNull
    @Override
    public RoutineViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_config_routine, parent, false);
        return new RoutineViewHolder(v, glideHelper, context);
    }

    public void setProgress(int value, RecyclerView rV) {
        if (isLoading()) {
            // Only a holder currently laid out for that position is found. If the row is off
            // screen the lookup gives null and the value is dropped. For example, after
            // updateLoadingPosition(2), setProgress(50, rV) sets the third row to 50 only while it
            // is showing.
            RoutineViewHolder routineViewHolder = (RoutineViewHolder) rV.findViewHolderForAdapterPosition(loadingPosition);
            if (routineViewHolder != null) {
                routineViewHolder.setProgress(value);
            }
        }
    }

    public void startLoading() {
        // Rebinds all rows without touching loadingPosition, so that position must already have
        // been set through updateLoadingPosition.
        notifyDataSetChanged();
    }

    public void stopLoading() {
        loadingPosition = -1;
        notifyDataSetChanged();
    }

    public void updateData(ArrayList<WorkoutExo> items) {
        // Takes a copy, unlike the constructor, which keeps the caller's list.
        this.items = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void updateLoadingPosition(int position) {
        this.loadingPosition = position;
    }
}
