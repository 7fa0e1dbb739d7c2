/*
 * Wires the four round-display text views of ChallengeTabataActivity by resource id, and clears
 * them again on unbind. Every lookup is required, so the layout must contain all four ids. No
 * click listeners are set, so unbind only nulls the fields.
 */
package com.allalio.goliazapp.challenges.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class ChallengeTabataActivity_ViewBinding implements Unbinder {
  private ChallengeTabataActivity target;

  public ChallengeTabataActivity_ViewBinding(ChallengeTabataActivity target) {
    // Looks views up under the window's decor view, so the content view has to be set first.
    this(target, target.getWindow().getDecorView());
  }

  public ChallengeTabataActivity_ViewBinding(ChallengeTabataActivity target, View source) {
    this.target = target;

    target.textRoundNumberTitle = Utils.findRequiredViewAsType(source, R.id.text_round_number_title, "field 'textRoundNumberTitle'", FontTextView.class);
    target.textRoundNumber = Utils.findRequiredViewAsType(source, R.id.text_round_number, "field 'textRoundNumber'", FontTextView.class);
    target.textRoundTimeTitle = Utils.findRequiredViewAsType(source, R.id.text_round_time_title, "field 'textRoundTimeTitle'", FontTextView.class);
    target.chronoRound = Utils.findRequiredViewAsType(source, R.id.chrono_round, "field 'chronoRound'", FontTextView.class);
  }

  @Override
  public void unbind() {
    ChallengeTabataActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textRoundNumberTitle = null;
    target.textRoundNumber = null;
    target.textRoundTimeTitle = null;
    target.chronoRound = null;
  }
}
