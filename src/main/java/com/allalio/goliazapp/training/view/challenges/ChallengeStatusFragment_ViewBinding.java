/*
 * Links ChallengeStatusFragment's card field to the card_challenge_1 view of an inflated layout
 * and releases it again. The constructor looks the view up and assigns it. unbind nulls both the
 * field and its own target reference, so a second unbind throws IllegalStateException.
 */
package com.allalio.goliazapp.training.view.challenges;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.training.view.AllalioSmallCardView;

public class ChallengeStatusFragment_ViewBinding implements Unbinder {
  private ChallengeStatusFragment target;

  public ChallengeStatusFragment_ViewBinding(ChallengeStatusFragment target, View source) {
    this.target = target;

    // Throws if the layout has no card_challenge_1 or it is not a AllalioSmallCardView.
    target.card = Utils.findRequiredViewAsType(source, R.id.card_challenge_1, "field 'card'", AllalioSmallCardView.class);
  }

  @Override
  public void unbind() {
    ChallengeStatusFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.card = null;
  }
}
