/*
 * Resolves exo_text_view into the item holder's exoTv for ButterKnife, and unbind releases both
 * that view and the holder.
 */
package com.allalio.goliazapp.activities.sections.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class ActivitySectionItemViewHolder_ViewBinding implements Unbinder {
  private ActivitySectionItemViewHolder target;

  public ActivitySectionItemViewHolder_ViewBinding(ActivitySectionItemViewHolder target,
      View source) {
    this.target = target;

    target.exoTv = Utils.findRequiredViewAsType(source, R.id.exo_text_view, "field 'exoTv'", FontTextView.class);
  }

  @Override
  public void unbind() {
    ActivitySectionItemViewHolder target = this.target;
    // Unbind works once: target is nulled straight after this check, so a repeat call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.exoTv = null;
  }
}
