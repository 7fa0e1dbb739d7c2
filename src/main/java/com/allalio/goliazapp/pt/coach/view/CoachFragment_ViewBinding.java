/*
 * Connects CoachFragment's fragmentContainer field to the FrameLayout with id fragment_container
 * in the given view and clears it again on unbind. The lookup fails with an exception if that view
 * is missing or is not a FrameLayout, naming the field in the message.
 */
package com.allalio.goliazapp.pt.coach.view;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;

public class CoachFragment_ViewBinding implements Unbinder {
  private CoachFragment target;

  @UiThread
  public CoachFragment_ViewBinding(CoachFragment target, View source) {
    this.target = target;

    target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.fragment_container, "field 'fragmentContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoachFragment target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of silently
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentContainer = null;
  }
}
