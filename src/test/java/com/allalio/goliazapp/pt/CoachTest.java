package com.allalio.goliazapp.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.main.view.MainActivity;
import com.allalio.goliazapp.premium.subscription.view.fragments.PtSubscriptionFragment;
import com.allalio.goliazapp.pt.coach.view.CoachFragment;
import com.allalio.goliazapp.pt.data.PtManager;
import com.allalio.goliazapp.pt.pt_holder.view.PTSetupHolderFragment;
import com.allalio.goliazapp.pt.trainingplans.details.view.TrainingPlanDetailsActivity;
import com.allalio.goliazapp.pt.trainingplans.scopes.view.ScopesFragment;
import com.allalio.goliazapp.pt.trainingplans.services.TrainingPlansManager;
import com.allalio.goliazapp.pt.workload.WorkloadFragment;
import com.android.billingclient.api.StandInStore;

import org.junit.Test;
import org.robolectric.annotation.Config;

import stubs.server.Store;

/** What the Coach tab does, from the tab as the main screen opens it. */
public class CoachTest extends CoachTestSupport {

    /** Unpaid: the tab lists the plans by scope (74); a plan opens its details; Start there leads to the paywall. */
    @Test
    public void unpaidUserBrowsesPlansAndStartLeadsToThePaywall() {
        logIn("a@a.com", "a");
        openCoachTab();
        // The list's view made again, as on a return from the back stack, still lists the plans.
        ScopesFragment scopes = shown(ScopesFragment.class);
        text(scopes.getView(), "Pull-up Power");
        coach.getChildFragmentManager().beginTransaction().detach(scopes).commitNow();
        coach.getChildFragmentManager().beginTransaction().attach(scopes).commitNow();
        tap(text(shown(ScopesFragment.class).getView(), "Pull-up Power"));
        Intent details = nextStarted();
        assertEquals(TrainingPlanDetailsActivity.class.getName(), details.getComponent().getClassName());
        TrainingPlanDetailsActivity plan = launch(TrainingPlanDetailsActivity.class, details);
        text(plan.findViewById(android.R.id.content), "Pull-up Power");
        tap(text(plan.findViewById(android.R.id.content), plan.getString(R.string.start_free_trial_now)));
        assertTrue(plan.isFinishing());
        // Once the closed screen is destroyed, its presenter no longer hears the plans' manager.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(plan);
        assertFalse(holds(DataManager.getManager(TrainingPlansManager.class), plan.getPresenter()));
        shown(PtSubscriptionFragment.class);
        assertFalse(Store.get().byEmail("a@a.com").subscriptionActive);
    }

    /** On the main screen's Coach tab, a purchase on the paywall (151) reloads the tab by itself (75): the plans show again, and Start now opens the setup. */
    @Test
    public void purchaseOnThePaywallReloadsTheCoachTab() {
        logIn("a@a.com", "a");
        coachTabOf(openMainOn(2));
        startPlan("Pull-up Power");
        View paywall = shown(PtSubscriptionFragment.class).getView();
        RecyclerView plans = paywall.findViewById(R.id.plansRecycler);
        until(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 3);
        StandInStore.recordPurchase("premium_12_months");
        paywall.findViewById(R.id.planLayout).performClick();
        shown(ScopesFragment.class);
        startPlan("Pull-up Power");
        shown(PTSetupHolderFragment.class);
    }

    /** Unpaid, a locked workout in the Training tab's list switches the main screen to the Coach tab, on its paywall. */
    @Test
    public void lockedItemOfATrainingListOpensThePaywallOnTheCoachTab() {
        logIn("a@a.com", "a");
        MainActivity main = openMainOn(1);
        until(() -> main.findViewById(R.id.cardWorkouts) != null);
        tap(main.findViewById(R.id.cardWorkouts));
        View[] locked = {null};
        until(() -> (locked[0] = lockedRow(main.getWindow().getDecorView())) != null);
        tap(locked[0]);
        coachTabOf(main);
        shown(PtSubscriptionFragment.class);
    }

    /** A coach without a plan: the main screen's Coach tab (on a screen tall enough for the week) lists the older week's workouts (72); Finish closes the week (73) and the tab starts over on the plans. */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void olderWeekListsItsWorkoutsAndFinishClosesIt() {
        StandInStore.recordPurchase("premium_1_month");
        logIn("b@b.com", "b");
        MainActivity main = openMainOn(2);
        CoachFragment tab = coachTabOf(main);
        View week = shown(WorkloadFragment.class).getView();
        text(week, "Full body base");
        text(week, "Upper push");
        tap(week.findViewById(R.id.text_finish));
        confirm();
        until(() -> coachTabOf(main) != tab);
        shown(ScopesFragment.class);
        assertFalse(DataManager.getManager(PtManager.class).hasPt());
    }

    /** A locked row's lock, once the list has scrolled it into view. */
    private static View lockedRow(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) ((RecyclerView) v).scrollToPosition(((RecyclerView) v).getAdapter().getItemCount() - 1);
        if (v.getId() == R.id.premium_overlay && v.getVisibility() == View.VISIBLE && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = lockedRow(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
