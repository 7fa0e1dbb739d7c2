/*
 * Looks up the row's required text view in the source view and stores it on the holder. unbind
 * clears that field and can run only once.
 */
package com.allalio.goliazapp.activities.strength.strengthlist.view;

import android.view.View;

import butterknife.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.shared.views.FontTextView;

public class StrengthExosAdapter$ViewHolder_ViewBinding implements Unbinder {
  private StrengthExosAdapter.ViewHolder target;

  public StrengthExosAdapter$ViewHolder_ViewBinding(StrengthExosAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", FontTextView.class);
  }

  @Override
  public void unbind() {
    StrengthExosAdapter.ViewHolder target = this.target;
    // target is nulled on the first unbind, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
  }
}
