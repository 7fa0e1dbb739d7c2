package com.allalio.goliazapp.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.pt.data.PtManager;
import com.allalio.goliazapp.pt.model.Nutrition;
import com.allalio.goliazapp.pt.model.PersonalTrainer;
import com.allalio.goliazapp.pt.model.PlanWorkload;
import com.allalio.goliazapp.pt.model.WorkloadDay;
import com.allalio.goliazapp.pt.pt_holder.view.PTSetupHolderFragment;
import com.allalio.goliazapp.pt.trainingplans.scopes.view.ScopesFragment;
import com.allalio.goliazapp.pt.trainingplans.workload.holder.view.WorkloadHolderFragment;
import com.allalio.goliazapp.save.view.SaveActivityKt;
import com.allalio.goliazapp.shared.helpers.DataManagerHelper;

import org.junit.Test;
import org.robolectric.annotation.Config;

import stubs.server.Account;
import stubs.server.PtArea;
import stubs.server.Store;

/** Issue 10: finishing the weekly workload: the week (79), and in the plan's last week the plan through the save screen. */
public class WorkloadTest extends CoachTestSupport {

    /** Reports every planned activity of the week done, as each training screen's save does (a record with its pt_activity), then reloads the coach as the save screen does; the tab is then opened again. */
    private static void doTheWeek() {
        Account me = Store.get().byEmail("a@a.com");
        for (PlanWorkload day : DataManager.getManager(PtManager.class).getPT().getPlanWorkload()) {
            for (WorkloadDay activity : day.getActivities()) assertTrue(PtArea.activityDone(me, activity.getId(), 300, 0, null));
        }
        DataManagerHelper.reloadPTManager();
        PtManager pts = DataManager.getManager(PtManager.class);
        until(() -> pts.getPT().getNextWeek().getStartsAt() <= System.currentTimeMillis());
    }

    /** Once the week's activities are done, Finish closes the week (79) and the coach asks for the next week's setup. */
    @Test
    public void finishingTheWeekClosesItAndOpensTheNextSetup() {
        logInPremium("a@a.com", "a");
        View holder = runSetup("Bodyweight Base");
        doTheWeek();
        reopenCoachTab();
        holder = shown(WorkloadHolderFragment.class).getView();
        holder.findViewById(R.id.finishBtn).performClick();
        confirm();
        PtManager pts = DataManager.getManager(PtManager.class);
        until(() -> pts.getPT().getStatus() == PersonalTrainer.WeekStatus.CLOSED);
        // The tab reloads on the answer (79) and asks for the next week's setup.
        shown(PTSetupHolderFragment.class);
    }

    /** In the plan's last week, Finish leads to the save screen with the plan, whose Save finishes it (791): the coach ends and the tab shows the plans. */
    @Test
    public void finishingTheLastWeekFinishesThePlanThroughSave() {
        logInPremium("a@a.com", "a");
        View holder = runSetup("One-Week Kickstart");
        doTheWeek();
        reopenCoachTab();
        holder = shown(WorkloadHolderFragment.class).getView();
        text(holder, app.getString(R.string.finish_plan));
        holder.findViewById(R.id.finishBtn).performClick();
        Intent save = nextStarted();
        assertEquals(SaveActivityKt.class.getName(), save.getComponent().getClassName());
        launch(SaveActivityKt.class, save).findViewById(R.id.saveBtn).performClick();
        PtManager pts = DataManager.getManager(PtManager.class);
        until(() -> !pts.hasPt());
        shown(ScopesFragment.class);
    }

    /** The week's three tabs show the server's answers: the days, the nutrition worked out from the setup, and the plan's description. */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void weekTabsShowTheDaysTheNutritionAndTheOverview() {
        logInPremium("a@a.com", "a");
        View holder = runSetup("Bodyweight Base");
        ViewPager2 pager = holder.findViewById(R.id.pager);
        text(page(pager), app.getString(R.string.day_x, 1));
        Nutrition nutrition = DataManager.getManager(PtManager.class).getNutrition();
        // A swipe to each next page.
        pager.setCurrentItem(1);
        until(() -> page(pager) != null);
        text(page(pager), "72.0 KG");
        text(page(pager), nutrition.getDaily_caloric_needs() + " Kcals");
        pager.setCurrentItem(2);
        until(() -> page(pager) != null);
        TextView description = page(pager).findViewById(R.id.descriptionTv);
        until(() -> description.getText().toString().startsWith("Build a base with your own bodyweight"));
    }
}
