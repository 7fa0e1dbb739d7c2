/*
 * Connects ChallengeBadgeActivity's three annotated view fields to the views with the matching
 * ids, and clears them again on unbind. Each lookup uses findRequiredViewAsType, so a view missing
 * from the layout or of the wrong type fails at bind time rather than later as a null field.
 */
package com.allalio.goliazapp.challenges.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class ChallengeBadgeActivity_ViewBinding implements Unbinder {
  private ChallengeBadgeActivity target;

  @UiThread
  public ChallengeBadgeActivity_ViewBinding(ChallengeBadgeActivity target) {
    // With no explicit root, the lookups search the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChallengeBadgeActivity_ViewBinding(ChallengeBadgeActivity target, View source) {
    this.target = target;

    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", FontTextView.class);
    target.recyclerBadges = Utils.findRequiredViewAsType(source, R.id.recycler_badges, "field 'recyclerBadges'", RecyclerView.class);
    target.textNoBadges = Utils.findRequiredViewAsType(source, R.id.text_no_badges, "field 'textNoBadges'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChallengeBadgeActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.recyclerBadges = null;
    target.textNoBadges = null;
  }
}
