/*
 * Performs the header holder's view lookup for ButterKnife. The constructor resolves
 * section_header_text_view into headerTv, and unbind later drops that reference.
 */
package com.allalio.goliazapp.activities.sections.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class ActivitySectionHeaderItemViewHolder_ViewBinding implements Unbinder {
  private ActivitySectionHeaderItemViewHolder target;

  public ActivitySectionHeaderItemViewHolder_ViewBinding(ActivitySectionHeaderItemViewHolder target,
      View source) {
    this.target = target;

    // This fails if the layout lacks the id or the view is not a FontTextView.
    target.headerTv = Utils.findRequiredViewAsType(source, R.id.section_header_text_view, "field 'headerTv'", FontTextView.class);
  }

  @Override
  public void unbind() {
    ActivitySectionHeaderItemViewHolder target = this.target;
    // Unbind works only once: target is nulled right after this check, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTv = null;
  }
}
