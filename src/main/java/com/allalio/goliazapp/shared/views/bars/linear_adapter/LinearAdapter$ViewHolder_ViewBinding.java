/*
 * Binds a LinearAdapter.ViewHolder's mText to the FontTextView with id text inside the item view;
 * findRequiredViewAsType fails if that view is missing or has another type.
 */
package com.allalio.goliazapp.shared.views.bars.linear_adapter;

import android.view.View;

import com.allalio.goliazapp.R;
import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.shared.views.FontTextView;

public class LinearAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LinearAdapter.ViewHolder target;

  public LinearAdapter$ViewHolder_ViewBinding(LinearAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", FontTextView.class);
  }

  @Override
  public void unbind() {
    LinearAdapter.ViewHolder target = this.target;
    // unbind clears the field once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
  }
}
