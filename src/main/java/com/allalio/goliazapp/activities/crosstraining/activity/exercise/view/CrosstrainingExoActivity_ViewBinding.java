/*
 * Connects the annotated fields of CrosstrainingExoActivity to views found under a root view. It
 * also installs click listeners on the close and manual-log views, and both forward to
 * onViewClicked. The one-argument constructor uses the activity window's decor view as that root.
 * unbind undoes the work once: it clears the fields, detaches the listeners and drops the
 * activity, and a second call throws.
 */
package com.allalio.goliazapp.activities.crosstraining.activity.exercise.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontChronometer;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

public class CrosstrainingExoActivity_ViewBinding implements Unbinder {
  private CrosstrainingExoActivity target;

  /**
   * Kept so unbind can detach the manual-log view's listener.
   */
  private View view2131296973;

  /**
   * Kept so unbind can detach the close view's listener.
   */
  private View view2131296501;

  public CrosstrainingExoActivity_ViewBinding(CrosstrainingExoActivity target) {
    // The whole window is searched, so the activity's content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public CrosstrainingExoActivity_ViewBinding(final CrosstrainingExoActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the view is absent or of another type, and the quoted description goes
    // into that error message.
    target.metersContainer = Utils.findRequiredViewAsType(source, R.id.meters_container, "field 'metersContainer'", LinearLayout.class);
    target.metersTv = Utils.findRequiredViewAsType(source, R.id.text_meters_complete_value, "field 'metersTv'", FontTextView.class);
    target.chronometerTotal = Utils.findRequiredViewAsType(source, R.id.chronometer_total, "field 'chronometerTotal'", FontChronometer.class);
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.text_actual_distance_value, "field 'distanceTv'", FontTextView.class);
    target.startBtn = Utils.findRequiredViewAsType(source, R.id.button_start_stop, "field 'startBtn'", BlackAndWhiteButton.class);
    // The manual-log view serves as both a field and a click target, so it is found once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.manual_log_image_view, "field 'manualLogIv' and method 'onViewClicked'");
    target.manualLogIv = Utils.castView(view, R.id.manual_log_image_view, "field 'manualLogIv'", ImageView.class);
    view2131296973 = view;
    // The debouncing listener drops repeated taps that arrive in quick succession, so
    // onViewClicked is not fired twice for one gesture.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.bgIv = Utils.findRequiredViewAsType(source, R.id.bg_image_view, "field 'bgIv'", ImageView.class);
    // The close view gets no field, only a click listener.
    view = Utils.findRequiredView(source, R.id.close_image_view, "method 'onViewClicked'");
    view2131296501 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    CrosstrainingExoActivity target = this.target;
    // Clearing target first makes a second unbind fail instead of nulling fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.metersContainer = null;
    target.metersTv = null;
    target.chronometerTotal = null;
    target.distanceTv = null;
    target.startBtn = null;
    target.manualLogIv = null;
    target.bgIv = null;

    // Removing the listeners drops the activity reference their anonymous classes hold.
    view2131296973.setOnClickListener(null);
    view2131296973 = null;
    view2131296501.setOnClickListener(null);
    view2131296501 = null;
  }
}
