/*
 * Binds three views of PtSubscriptionFragment's layout onto that fragment's fields and clears them
 * later, in the Butter Knife Unbinder pattern. The constructor looks up each view by id and type
 * and fails with an exception if one is absent. unbind nulls those fields and its own target
 * reference.
 */
package com.allalio.goliazapp.premium.subscription.view.fragments;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class PtSubscriptionFragment_ViewBinding implements Unbinder
{
	private PtSubscriptionFragment target;

	public PtSubscriptionFragment_ViewBinding(PtSubscriptionFragment target, View source)
	{
		this.target = target;

		target.freeTrialFrame = Utils.findRequiredViewAsType(source, R.id.free_trial_frame, "field 'freeTrialFrame'", FrameLayout.class);
		target.premiumFrame = Utils.findRequiredViewAsType(source, R.id.premium_frame, "field 'premiumFrame'", FrameLayout.class);
		target.premiumMembershipTitle = Utils.findRequiredViewAsType(source, R.id.premium_membership_title, "field 'premiumMembershipTitle'", FontTextView.class);
	}

	@Override
	public void unbind()
	{
		PtSubscriptionFragment target = this.target;
		// Because target is cleared just below, a second unbind call throws instead of running
		// silently.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.freeTrialFrame = null;
		target.premiumFrame = null;
		target.premiumMembershipTitle = null;
	}
}
