package com.allalio.goliazapp.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.pt.data.PtManager;
import com.allalio.goliazapp.pt.model.PersonalTrainer;
import com.allalio.goliazapp.pt.pt_holder.view.PTSetupHolderFragment;
import com.allalio.goliazapp.pt.trainingplans.scopes.view.ScopesFragment;

import org.junit.Test;

/** Issue 10: the five-page setup, from a plan's Start for a premium user. */
public class SetupTest extends CoachTestSupport {

    /** Body data (refused while a field is empty), equipment, limitations, the fitness test, then rank; the PT is created (78) and Start starts the week (77). */
    @Test
    public void setupCreatesThePtAndStartsTheWeek() {
        logInPremium("a@a.com", "a");
        runSetup("Bodyweight Base");
        PersonalTrainer pt = DataManager.getManager(PtManager.class).getPT();
        assertEquals(PersonalTrainer.WeekStatus.ACTIVE, pt.getStatus());
        assertEquals("Bodyweight Base", pt.getTrainingPlan().getName());
        assertFalse(pt.getPlanWorkload().isEmpty());
    }

    /** Issue 22: a volume other than Normal, picked in the rank page's sheet, starts the week with it (77): High gives the plan's most days. */
    @Test
    public void pickedVolumeStartsTheWeekWithIt() {
        logInPremium("a@a.com", "a");
        runSetup("Bodyweight Base", app.getString(R.string.high));
        assertEquals(4, DataManager.getManager(PtManager.class).getPT().getPlanWorkload().size());
    }

    /** With a coach, a plan's Start reopens the setup; back on its first page offers to abort the plan (76), which ends the coach. */
    @Test
    public void backOnTheFirstPageAbortsThePlan() {
        logInPremium("a@a.com", "a");
        runSetup("Bodyweight Base");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("COACH_SHOW_SETUP").putExtra("EXTRA_PLAN_ID", 2));
        View holder = shown(PTSetupHolderFragment.class).getView();
        holder.findViewById(R.id.backImg).performClick();
        confirm();
        shown(ScopesFragment.class);
        assertFalse(DataManager.getManager(PtManager.class).hasPt());
    }
}
