/*
 * Wires the activity's view fields for ButterKnife. Each constructor looks up every field's view
 * id under a root view and assigns the view with its expected type, and unbind sets the same
 * fields back to null. ButterKnife.bind in the activity's onCreate leads here, and the returned
 * Unbinder is what onDestroy calls.
 */
package com.allalio.goliazapp.activities.crosstraining.config.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

public class CrosstrainingConfigActivity_ViewBinding implements Unbinder {
    private CrosstrainingConfigActivity target;

    /**
     * Uses the window's decor view as the root, so the layout must already be set on the activity.
     */
    public CrosstrainingConfigActivity_ViewBinding(CrosstrainingConfigActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public CrosstrainingConfigActivity_ViewBinding(CrosstrainingConfigActivity target, View source) {
        this.target = target;

        // Each lookup is required, so a missing id or a view of another type fails here instead of
        // leaving the field null.
        target.bgIv = Utils.findRequiredViewAsType(source, R.id.background_image_view, "field 'bgIv'", ImageView.class);
        target.pointsTv = Utils.findRequiredViewAsType(source, R.id.text_points_value, "field 'pointsTv'", FontTextView.class);
        target.pbTitleTv = Utils.findRequiredViewAsType(source, R.id.text_pb_title, "field 'pbTitleTv'", FontTextView.class);
        target.pbValueTv = Utils.findRequiredViewAsType(source, R.id.text_pb_value, "field 'pbValueTv'", FontTextView.class);
        target.workoutTitleTv = Utils.findRequiredViewAsType(source, R.id.workouts_title_view, "field 'workoutTitleTv'", FontTextView.class);
        target.distanceTv = Utils.findRequiredViewAsType(source, R.id.distance_text_view, "field 'distanceTv'", FontTextView.class);
        target.exosRv = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'exosRv'", RecyclerView.class);
        target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layoutContainer, "field 'layoutContainer'", CoordinatorLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.nextBtn = Utils.findRequiredViewAsType(source, R.id.nextBtn, "field 'nextBtn'", BlackAndWhiteButton.class);
    }

    @Override
    public void unbind() {
        CrosstrainingConfigActivity target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views after destruction.
        target.bgIv = null;
        target.pointsTv = null;
        target.pbTitleTv = null;
        target.pbValueTv = null;
        target.workoutTitleTv = null;
        target.distanceTv = null;
        target.exosRv = null;
        target.layoutContainer = null;
        target.progressBar = null;
        target.nextBtn = null;
    }
}
