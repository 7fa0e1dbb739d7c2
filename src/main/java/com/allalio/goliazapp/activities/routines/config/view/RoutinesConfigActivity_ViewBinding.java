/*
 * Connects the activity's annotated view fields to the views in its layout through ButterKnife.
 * The constructors look up each view by id and assign it to the matching field. unbind clears the
 * target and those fields so the activity no longer holds the views.
 */
package com.allalio.goliazapp.activities.routines.config.view;

import android.view.View;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

public class RoutinesConfigActivity_ViewBinding implements Unbinder {
  private RoutinesConfigActivity target;

  public RoutinesConfigActivity_ViewBinding(RoutinesConfigActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public RoutinesConfigActivity_ViewBinding(RoutinesConfigActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the quoted field when the id is missing or
    // the view has another type.
    target.pointsTv = Utils.findRequiredViewAsType(source, R.id.text_points_value, "field 'pointsTv'", FontTextView.class);
    target.timeTv = Utils.findRequiredViewAsType(source, R.id.time_text_value, "field 'timeTv'", FontTextView.class);
    target.workoutsTitle = Utils.findRequiredViewAsType(source, R.id.workouts_title_view, "field 'workoutsTitle'", FontTextView.class);
    target.rV = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'rV'", RecyclerView.class);
    target.timeTitleTv = Utils.findRequiredViewAsType(source, R.id.time_title, "field 'timeTitleTv'", FontTextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layoutContainer, "field 'layoutContainer'", NestedScrollView.class);
    target.nextBtn = Utils.findRequiredViewAsType(source, R.id.nextBtn, "field 'nextBtn'", BlackAndWhiteButton.class);
  }

  @Override
  public void unbind() {
    RoutinesConfigActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of repeating silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pointsTv = null;
    target.timeTv = null;
    target.workoutsTitle = null;
    target.rV = null;
    target.timeTitleTv = null;
    target.progressBar = null;
    target.layoutContainer = null;
    target.nextBtn = null;
  }
}
