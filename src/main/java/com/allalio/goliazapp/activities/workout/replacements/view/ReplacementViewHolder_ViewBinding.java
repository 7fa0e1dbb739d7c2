/*
 * Binds ReplacementViewHolder's tV field to the text view found in the row's view and fails if
 * that view is missing or of another type. unbind() clears the field and the target, and a second
 * call throws IllegalStateException.
 */
package com.allalio.goliazapp.activities.workout.replacements.view;

import android.view.View;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.shared.views.FontTextView;

public class ReplacementViewHolder_ViewBinding implements Unbinder {
  private ReplacementViewHolder target;

  public ReplacementViewHolder_ViewBinding(ReplacementViewHolder target, View source) {
    this.target = target;

    target.tV = Utils.findRequiredViewAsType(source, R.id.text, "field 'tV'", FontTextView.class);
  }

  @Override
  public void unbind() {
    ReplacementViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tV = null;
  }
}
