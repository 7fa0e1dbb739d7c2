/*
 * Binds PtPlaceholderFragment's start text through Butter Knife. The constructor stores the
 * text_start view as startTv and routes its clicks to onViewClicked, and unbind clears both the
 * field and the listener.
 */
package com.allalio.goliazapp.pt.personal_trainer_placeholder.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class PtPlaceholderFragment_ViewBinding implements Unbinder {
  private PtPlaceholderFragment target;

  private View textStartView;

  public PtPlaceholderFragment_ViewBinding(final PtPlaceholderFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.text_start, "field 'startTv' and method 'onViewClicked'");
    target.startTv = Utils.castView(view, R.id.text_start, "field 'startTv'", FontTextView.class);
    textStartView = view;
    // DebouncingOnClickListener ignores further clicks that arrive before the first one has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    PtPlaceholderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startTv = null;

    // The listener is removed through the kept view reference, so clicks no longer reach the
    // unbound fragment.
    textStartView.setOnClickListener(null);
    textStartView = null;
  }
}
