/*
 * Holds one exercise row. Its FontTextView is bound through ButterKnife at creation, and bindItem
 * later shows the exercise's wod name in it.
 */
package com.allalio.goliazapp.activities.sections.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.shared.views.FontTextView;

public class ActivitySectionItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.exo_text_view)
    FontTextView exoTv;

    public ActivitySectionItemViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Only the wod name is shown and other WorkoutExo fields are ignored. A recycled row's old
     * text is overwritten.
     */
    public void bindItem(WorkoutExo exo) {

        String name = exo.getWodName();
        this.exoTv.setText(name);
    }
}
