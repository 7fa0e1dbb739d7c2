package com.allalio.goliazapp.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.premium.subscription.view.fragments.PtSubscriptionFragment;
import com.allalio.goliazapp.pt.trainingplans.details.view.TrainingPlanDetailsActivity;
import com.allalio.goliazapp.pt.trainingplans.scopes.view.ScopesFragment;

import org.junit.Test;

import stubs.server.Store;

/** Issue 10: the Coach tab's jobs, from the tab as the main screen opens it. */
public class CoachTest extends CoachTestSupport {

    /** Unpaid: the tab lists the plans by scope (74); a plan opens its details; Start there leads to the paywall. */
    @Test
    public void unpaidUserBrowsesPlansAndStartLeadsToThePaywall() {
        logIn("a@a.com", "a");
        openCoachTab();
        tap(text(shown(ScopesFragment.class).getView(), "Pull-up Power"));
        Intent details = nextStarted();
        assertEquals(TrainingPlanDetailsActivity.class.getName(), details.getComponent().getClassName());
        TrainingPlanDetailsActivity plan = launch(TrainingPlanDetailsActivity.class, details);
        text(plan.findViewById(android.R.id.content), "Pull-up Power");
        tap(text(plan.findViewById(android.R.id.content), plan.getString(R.string.start_free_trial_now)));
        assertTrue(plan.isFinishing());
        shown(PtSubscriptionFragment.class);
        assertFalse(Store.get().byEmail("a@a.com").subscriptionActive);
    }
}
