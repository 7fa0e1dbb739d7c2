/*
 * Connects CrosstrainingWodActivity to its layout. Each annotated field is looked up by id in a
 * source view and cast to its declared type. The close icon gets a debounced click listener that
 * calls onViewClicked. unbind reverses all of this by nulling every field and detaching that
 * listener, and it can succeed only once per instance.
 */
package com.allalio.goliazapp.activities.crosstraining.activity.workout.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.activity.view.indicator.view.FlowIndicator;
import com.allalio.goliazapp.shared.views.FontChronometer;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

public class CrosstrainingWodActivity_ViewBinding implements Unbinder {
  private CrosstrainingWodActivity target;

  /**
   * Kept so unbind can detach the close icon's click listener.
   */
  private View view2131296500;

  public CrosstrainingWodActivity_ViewBinding(CrosstrainingWodActivity target) {
    // Without an explicit source view, the window's decor view is searched, which covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public CrosstrainingWodActivity_ViewBinding(final CrosstrainingWodActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is missing
    // or the view has another type. A layout lacking any of these views therefore fails here
    // rather than later with a null.
    target.chronometerTotal = Utils.findRequiredViewAsType(source, R.id.chronometer_total, "field 'chronometerTotal'", FontChronometer.class);
    target.chronometerExo = Utils.findRequiredViewAsType(source, R.id.chronometer_exo, "field 'chronometerExo'", FontChronometer.class);
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.text_actual_distance_value, "field 'distanceTv'", FontTextView.class);
    target.exoTv = Utils.findRequiredViewAsType(source, R.id.exo_title_text_view, "field 'exoTv'", FontTextView.class);
    target.exosRecycler = Utils.findRequiredViewAsType(source, R.id.exos_recycler, "field 'exosRecycler'", RecyclerView.class);
    target.roundsLayout = Utils.findRequiredViewAsType(source, R.id.rounds_layout, "field 'roundsLayout'", FlowIndicator.class);
    target.startBtn = Utils.findRequiredViewAsType(source, R.id.start_btn, "field 'startBtn'", BlackAndWhiteButton.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", CoordinatorLayout.class);
    target.mainSheetContainer = Utils.findRequiredViewAsType(source, R.id.main_sheet_container, "field 'mainSheetContainer'", LinearLayout.class);
    target.mainSheet = Utils.findRequiredViewAsType(source, R.id.main_sheet, "field 'mainSheet'", LinearLayout.class);
    target.mainCoordinator = Utils.findRequiredViewAsType(source, R.id.main_coordinator, "field 'mainCoordinator'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.close_image, "method 'onViewClicked'");
    view2131296500 = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the next
    // main-thread post, so a quick double tap closes only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CrosstrainingWodActivity target = this.target;
    // Nulling target first makes a second unbind throw instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.chronometerTotal = null;
    target.chronometerExo = null;
    target.distanceTv = null;
    target.exoTv = null;
    target.exosRecycler = null;
    target.roundsLayout = null;
    target.startBtn = null;
    target.container = null;
    target.mainSheetContainer = null;
    target.mainSheet = null;
    target.mainCoordinator = null;

    // Removing the listener cuts the click path back into the activity.
    view2131296500.setOnClickListener(null);
    view2131296500 = null;
  }
}
