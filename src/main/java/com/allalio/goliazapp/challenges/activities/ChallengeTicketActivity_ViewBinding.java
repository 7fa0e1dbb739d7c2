/*
 * Wires the four ticket-screen text views of ChallengeTicketActivity by resource id, and nulls
 * them again on unbind. Each lookup is required and type-checked as FontTextView, so the layout
 * must contain every id. No listeners are attached, so unbind only clears fields.
 */
package com.allalio.goliazapp.challenges.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class ChallengeTicketActivity_ViewBinding implements Unbinder {
  private ChallengeTicketActivity target;

  public ChallengeTicketActivity_ViewBinding(ChallengeTicketActivity target) {
    // Looks views up under the window's decor view, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public ChallengeTicketActivity_ViewBinding(ChallengeTicketActivity target, View source) {
    this.target = target;

    target.mTicketDescriptionTv = Utils.findRequiredViewAsType(source, R.id.text_description, "field 'mTicketDescriptionTv'", FontTextView.class);
    target.mTicketNameTv = Utils.findRequiredViewAsType(source, R.id.text_exercise_name, "field 'mTicketNameTv'", FontTextView.class);
    target.mTicketTv = Utils.findRequiredViewAsType(source, R.id.ticket_counter, "field 'mTicketTv'", FontTextView.class);
    target.mExoChronometerTv = Utils.findRequiredViewAsType(source, R.id.exo_timer_tv, "field 'mExoChronometerTv'", FontTextView.class);
  }

  @Override
  public void unbind() {
    ChallengeTicketActivity target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTicketDescriptionTv = null;
    target.mTicketNameTv = null;
    target.mTicketTv = null;
    target.mExoChronometerTv = null;
  }
}
