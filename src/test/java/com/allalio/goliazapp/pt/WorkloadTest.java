package com.allalio.goliazapp.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.ExoService;
import com.allalio.goliazapp.activities.exercises.activity.view.ExerciseActivity;
import com.allalio.goliazapp.activities.exercises.config.ExerciseConfigActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.pt.data.PtManager;
import com.allalio.goliazapp.pt.model.Nutrition;
import com.allalio.goliazapp.pt.model.OldPersonalTrainer;
import com.allalio.goliazapp.pt.model.PersonalTrainer;
import com.allalio.goliazapp.pt.model.PlanWorkload;
import com.allalio.goliazapp.pt.model.WorkloadDay;
import com.allalio.goliazapp.pt.pt_holder.view.PTSetupHolderFragment;
import com.allalio.goliazapp.pt.trainingplans.scopes.view.ScopesFragment;
import com.allalio.goliazapp.pt.trainingplans.workload.holder.view.WorkloadHolderFragment;
import com.allalio.goliazapp.pt.trainingplans.workload.workload.view.WorkloadAdapter;
import com.allalio.goliazapp.save.view.SaveActivityKt;
import com.allalio.goliazapp.shared.helpers.DataManagerHelper;


import java.util.Collections;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.server.Account;
import stubs.server.PtArea;
import stubs.server.Store;

/** The weekly workload: a day's activity run from its row, the week (79), and in the plan's last week the plan through the save screen. */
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

    /** A track day's row names its distance in kilometres: Run & Burn's 2000 m at rank 1 and the normal volume are 1700 m, "1.7K". */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void aTrackDaysRowNamesItsDistanceInKilometres() {
        logInPremium("a@a.com", "a");
        // The plan is the third card of the "Get started" row: a swipe along the row brings it in.
        View row = text(shown(ScopesFragment.class).getView(), "One-Week Kickstart");
        while (!(row instanceof RecyclerView)) row = (View) row.getParent();
        ((RecyclerView) row).scrollToPosition(2);
        View holder = runSetup("Run & Burn");
        text(page(holder.findViewById(R.id.pager)), "1.7K RUNNING");
    }

    /** An older week's coach is one by its id: a hash set finds it once its name is read, and finds the same id with other dates. */
    @Test
    public void anOlderWeeksCoachIsFoundByItsId() {
        OldPersonalTrainer pt = new OldPersonalTrainer(null, 5, true, true, null, null, 1, 2);
        HashSet<OldPersonalTrainer> set = new HashSet<>(Collections.singleton(pt));
        pt.translatedName(app);
        assertTrue(set.contains(pt));
        assertTrue(set.contains(new OldPersonalTrainer(null, 5, false, false, null, null, 3, 4)));
    }

    /** The row of the days tab that shows the name, scrolled into view. */
    private View row(String name) {
        RecyclerView rows = page(shown(WorkloadHolderFragment.class).getView().findViewById(R.id.pager)).findViewById(R.id.recycler);
        until(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        int i = 0;
        while (!name.equals(((WorkloadAdapter) rows.getAdapter()).getItemAt(i).getName())) i++;
        int at = i;
        rows.scrollToPosition(at);
        until(() -> rows.findViewHolderForAdapterPosition(at) != null);
        return rows.findViewHolderForAdapterPosition(at).itemView;
    }

    /** A day's exercise opens through its router with the day's activity; its save (21 with pt_activity) marks it done and the row shows it. */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void aDaysExerciseRunFromItsRowShowsDone() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        logInPremium("a@a.com", "a");
        runSetup("Bodyweight Base");
        // Day 2's push-ups: the plan's 40 at rank 1 and the normal volume are 34, given in the config's steps of 5.
        row("35 Push-ups").findViewById(R.id.clickView).performClick();
        launch(ExerciseConfigActivity.class, nextStarted()).findViewById(R.id.nextBtn).performClick();
        View start = running(ExerciseActivity.class, nextStarted()).findViewById(R.id.exercise_start_button);
        start.performClick();
        // 3-2-1, then a few seconds of reps on the service's clock.
        for (int i = 0; i < 20 && ((ExoService.LocalBinder) service.onBind(null)).getTime() < 3; i++) tick(1);
        start.performClick();
        confirm();
        Intent[] save = new Intent[1];
        until(() -> (save[0] = nextStarted()) != null);
        launch(SaveActivityKt.class, save[0]).findViewById(R.id.saveBtn).performClick();
        // The save reloads the coach (75): the row shows its done value, and a tap on it says it is done.
        until(() -> ((TextView) row("35 Push-ups").findViewById(R.id.valueTv)).length() > 0);
        // The save's feed reload (501) then opens the main screen: let it open before the tap.
        until(() -> nextStarted() != null);
        row("35 Push-ups").findViewById(R.id.clickView).performClick();
        assertNull(nextStarted());
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.activity_is_done));
    }
}
