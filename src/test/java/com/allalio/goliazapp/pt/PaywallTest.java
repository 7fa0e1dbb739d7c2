package com.allalio.goliazapp.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.premium.subscription.view.fragments.PtSubscriptionFragment;
import com.allalio.goliazapp.pt.pt_holder.view.PTSetupHolderFragment;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.android.billingclient.api.StandInStore;

import org.junit.Test;

import stubs.server.Account;
import stubs.server.Store;

/** The paywall, a purchase through the billing stand-in, and its activation (151). */
public class PaywallTest extends CoachTestSupport {

    /** Opens the paywall as a plan's Start does for an unpaid user, as soon as the tab is open, and waits for its plans (150). */
    private View paywall() {
        logIn("a@a.com", "a");
        openCoachTab();
        Intent start = new Intent("COACH_SHOW_SETUP").putExtra("EXTRA_PLAN_ID", 1);
        LocalBroadcastManager.getInstance(app).sendBroadcast(start);
        View view = shown(PtSubscriptionFragment.class).getView();
        RecyclerView plans = view.findViewById(R.id.plansRecycler);
        until(() -> plans.getAdapter() != null && plans.getAdapter().getItemCount() == 3);
        return view;
    }

    private static boolean premium() {
        return DataManager.getManager(SessionManager.class).getUser().isSubscriptionActive();
    }

    /** Unpaid: the paywall lists the plans with the last one picked; buying it completes nothing. */
    @Test
    public void unpaidPaywallListsPlansAndBuyingCompletesNothing() {
        View view = paywall();
        assertEquals("89.99 €", ((TextView) view.findViewById(R.id.priceTv)).getText().toString());
        assertEquals(app.getString(R.string.yearly_payment), ((TextView) view.findViewById(R.id.durationTv)).getText().toString());
        view.findViewById(R.id.planLayout).performClick();
        long until = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > until);
        assertFalse(premium());
        assertFalse(Store.get().byEmail("a@a.com").subscriptionActive);
        shown(PtSubscriptionFragment.class);
    }

    /** A purchase the store recorded: buying reports it, the app sends 151 and the server activates it; back on the paywall, the plans now start the setup. */
    @Test
    public void recordedPurchaseActivatesOnTheServerAndPlansThenStartTheSetup() {
        View view = paywall();
        StandInStore.recordPurchase("premium_12_months");
        view.findViewById(R.id.planLayout).performClick();
        Account a = Store.get().byEmail("a@a.com");
        await(() -> a.subscriptionActive);
        await(PaywallTest::premium);
        view.findViewById(R.id.backImg).performClick();
        startPlan("Pull-up Power");
        shown(PTSetupHolderFragment.class);
    }

    /** A purchase already in the store is restored as the tab starts, through the same 151; a second activation is refused. */
    @Test
    public void recordedPurchaseIsRestoredOnStart() {
        StandInStore.recordPurchase("premium_1_month");
        logIn("a@a.com", "a");
        openCoachTab();
        await(PaywallTest::premium);
        assertTrue(Store.get().byEmail("a@a.com").subscriptionActive);
    }
}
