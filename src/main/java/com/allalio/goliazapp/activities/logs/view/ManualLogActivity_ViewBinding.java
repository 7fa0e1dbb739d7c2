/*
 * ButterKnife binding for ManualLogActivity. The constructor finds each annotated view by id under
 * the source view, assigns the activity's fields, and puts debounced click listeners on the
 * distance and duration rows that call onViewClicked. unbind nulls those fields and removes both
 * listeners. It can run only once; a second call throws IllegalStateException.
 */
package com.allalio.goliazapp.activities.logs.view;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

public class ManualLogActivity_ViewBinding implements Unbinder {
  private ManualLogActivity target;

  private View distanceContainerView;
  private View durationView;

  public ManualLogActivity_ViewBinding(ManualLogActivity target) {
    // The window's decor view is the root searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public ManualLogActivity_ViewBinding(final ManualLogActivity target, View source) {
    this.target = target;

    // Each lookup is required, and the quoted description names the field in the exception raised
    // when the id is not found.
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'titleTv'", FontTextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.text_duration_value, "field 'durationTv'", FontTextView.class);
    target.separator = Utils.findRequiredView(source, R.id.view_separator, "field 'separator'");
    target.distanceTv = Utils.findRequiredViewAsType(source, R.id.text_distance_value, "field 'distanceTv'", FontTextView.class);
    View view;
    // The distance row is both a field and a click target, so the view is also kept in
    // distanceContainerView for unbind.
    view = Utils.findRequiredView(source, R.id.linear_distance, "field 'distanceContainer' and method 'onViewClicked'");
    target.distanceContainer = Utils.castView(view, R.id.linear_distance, "field 'distanceContainer'", LinearLayout.class);
    distanceContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.noticeTv = Utils.findRequiredViewAsType(source, R.id.notice_text_view, "field 'noticeTv'", FontTextView.class);
    target.saveBtn = Utils.findRequiredViewAsType(source, R.id.button_save, "field 'saveBtn'", BlackAndWhiteButton.class);
    // The duration row is only a click target, so it is kept just in durationView for removing its
    // listener.
    view = Utils.findRequiredView(source, R.id.linear_duration, "method 'onViewClicked'");
    durationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ManualLogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a repeated unbind fails at the check above.
    this.target = null;

    target.titleTv = null;
    target.durationTv = null;
    target.separator = null;
    target.distanceTv = null;
    target.distanceContainer = null;
    target.noticeTv = null;
    target.saveBtn = null;

    distanceContainerView.setOnClickListener(null);
    distanceContainerView = null;
    durationView.setOnClickListener(null);
    durationView = null;
  }
}
