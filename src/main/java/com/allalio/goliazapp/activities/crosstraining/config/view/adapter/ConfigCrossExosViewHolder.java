/*
 * Represents one exercise row: the constructor binds exo_text_view into exoTv, and bind, called by
 * ConfigCrossExosAdapter for each position, writes the exo's wod name into it.
 */
package com.allalio.goliazapp.activities.crosstraining.config.view.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.shared.views.FontTextView;

public class ConfigCrossExosViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.exo_text_view)
    FontTextView exoTv;

    public ConfigCrossExosViewHolder(View itemView) {
        super(itemView);

        ButterKnife.bind(this, itemView);
    }

    public void bind(WorkoutExo exo) {
        this.exoTv.setText(exo.getWodName());
    }
}
