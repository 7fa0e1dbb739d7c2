/*
 * Binds BaseFeedFragment's feedFragmentContainer field to the view with id
 * feed_fragment_container, and is the Unbinder that ButterKnife.bind returns to the fragment,
 * clearing the field on unbind.
 */
package com.allalio.goliazapp.main.base;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;

public class BaseFeedFragment_ViewBinding implements Unbinder {
  private BaseFeedFragment target;

  public BaseFeedFragment_ViewBinding(BaseFeedFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a FrameLayout, and the error message names the
    // field.
    target.feedFragmentContainer = Utils.findRequiredViewAsType(source, R.id.feed_fragment_container, "field 'feedFragmentContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    BaseFeedFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedFragmentContainer = null;
  }
}
