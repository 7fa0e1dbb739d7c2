/*
 * Binds and unbinds the single text view of a reps list row. The constructor looks up R.id.text
 * under the given root and stores it in the holder's mText, and unbind clears that field.
 */
package com.allalio.goliazapp.activities.strength.strengthconfig.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class RepsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RepsAdapter.ViewHolder target;

  public RepsAdapter$ViewHolder_ViewBinding(RepsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", FontTextView.class);
  }

  @Override
  public void unbind() {
    RepsAdapter.ViewHolder target = this.target;
    // A second unbind call fails here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
  }
}
