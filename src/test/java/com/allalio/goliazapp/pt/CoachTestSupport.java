package com.allalio.goliazapp.pt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.activity.view.ExerciseActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.main.MainConfig;
import com.allalio.goliazapp.main.navigation.view.MainNavigationFragment;
import com.allalio.goliazapp.main.view.MainActivity;
import com.allalio.goliazapp.main.view.MainFragment;
import com.allalio.goliazapp.pt.cache.OldPTRepository;
import com.allalio.goliazapp.pt.cache.PTRepository;
import com.allalio.goliazapp.pt.coach.view.CoachFragment;
import com.allalio.goliazapp.pt.data.PtManager;
import com.allalio.goliazapp.pt.model.PersonalTrainer;
import com.allalio.goliazapp.pt.pt_holder.view.PTSetupHolderFragment;
import com.allalio.goliazapp.pt.setup.data.PtSetupManager;
import com.allalio.goliazapp.pt.trainingplans.details.view.TrainingPlanDetailsActivity;
import com.allalio.goliazapp.pt.trainingplans.scopes.view.ScopesFragment;
import com.allalio.goliazapp.pt.trainingplans.workload.holder.view.WorkloadHolderFragment;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.shared.helpers.FragmentRouterHelper;
import com.allalio.goliazapp.shared.helpers.NightModeHelper;
import com.allalio.goliazapp.shared.views.FieldEditText;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;
import com.android.billingclient.api.StandInStore;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Opens the Coach tab as the main screen's tab 2 does (FragmentRouterHelper.getCoachFragment), in
 * a plain host: the main screen itself does not start under Robolectric yet (its remote-config
 * version check fails on the stand-in's empty value).
 */
abstract class CoachTestSupport extends AppTestSupport {

    /** The tab's host: the main screen's part that the tab's fragments call is only its list callbacks. */
    public static class TabHost extends AppCompatActivity implements MainFragment.IMainFragmentListener {
        @Override public void setRefresh(boolean refresh, int position) { }
        @Override public void onRefresh(int position) { }
        @Override public boolean onItemClick(View view, Object data, int position) { return false; }
        @Override public void handleItem(String action, int position, Object data, Object... args) { }
        @Override public void onClick(View v) { }
    }

    protected AppCompatActivity host;
    protected ActivityController<TabHost> tabHost;

    /** The coach's caches are process singletons: a new process starts without them (AppTestSupport drops the local broadcasts). */
    @Before
    public void freshCoachCaches() {
        PTRepository.INSTANCE.resetItem();
        OldPTRepository.INSTANCE.resetItem();
        PtSetupManager.INSTANCE.setPending(null);
        PtSetupManager.INSTANCE.setLastSetupSubmitted(null);
    }
    protected CoachFragment coach;

    protected CoachFragment openCoachTab() {
        // The app's screens set the night mode as they start; a later change would recreate the host.
        new NightModeHelper(app).setNightMode();
        tabHost = Robolectric.buildActivity(TabHost.class).setup();
        host = tabHost.get();
        FrameLayout tab = new FrameLayout(host);
        tab.setId(View.generateViewId());
        host.setContentView(tab);
        coach = FragmentRouterHelper.getCoachFragment();
        host.getSupportFragmentManager().beginTransaction().add(tab.getId(), coach, "Coach").commitNow();
        return coach;
    }

    /** Like await, but lets the clock run too, so that frames, animations and delayed posts happen. */
    protected static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            await(() -> true);
        }
    }

    /** The main screen opened on a tab, as a notification opens it. */
    protected MainActivity openMainOn(int tab) {
        return launch(MainActivity.class, MainConfig.Companion.getStartIntentWithSelectionView(app, tab, 0, null));
    }

    /** The main screen's Coach tab, once it is the tab shown. */
    protected CoachFragment coachTabOf(MainActivity main) {
        MainNavigationFragment tabs = (MainNavigationFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        until(() -> tabs.getCurrentFragment() instanceof CoachFragment && tabs.getCurrentFragment().getView() != null);
        return coach = (CoachFragment) tabs.getCurrentFragment();
    }

    protected CoachFragment reopenCoachTab() {
        tabHost.pause().stop().destroy();
        return openCoachTab();
    }

    /** The innermost fragment shown in the Coach tab, once it is of the given kind. */
    protected <T extends Fragment> T shown(Class<T> kind) {
        Fragment[] top = new Fragment[1];
        until(() -> kind.isInstance(top[0] = top(coach.getChildFragmentManager())) && top[0].getView() != null);
        return kind.cast(top[0]);
    }

    private static Fragment top(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The visible text view that reads text under root, waiting for it; null when absent. */
    protected static TextView text(View root, String text) {
        TextView[] found = new TextView[1];
        try {
            until(() -> (found[0] = find(root, text)) != null);
        } catch (AssertionError e) {
            throw new AssertionError("\"" + text + "\" not in " + texts(root, new StringBuilder()));
        }
        return found[0];
    }

    private static StringBuilder texts(View v, StringBuilder into) {
        if (v instanceof TextView) into.append('|').append(((TextView) v).getText());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), into);
        return into;
    }

    private static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Taps the nearest clickable view that holds v, as a finger on v would. */
    protected static void tap(View v) {
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
    }

    /** A premium user, through a purchase already recorded in the store and restored as the tab starts (151). */
    protected void logInPremium(String email, String password) {
        StandInStore.recordPurchase("premium_1_month");
        logIn(email, password);
        openCoachTab();
        until(() -> DataManager.getManager(SessionManager.class).getUser().isSubscriptionActive());
        // The activation reloads the coach (75) as its load ends, after the PT is stored off the main thread.
        PtManager pts = DataManager.getManager(PtManager.class);
        until(() -> pts.isPtLoaded() && !pts.isLoading());
    }

    /** Taps a plan in the tab's list and Start on its details screen; returns the Start button's title. */
    protected String startPlan(String name) {
        tap(text(shown(ScopesFragment.class).getView(), name));
        TrainingPlanDetailsActivity plan = launch(TrainingPlanDetailsActivity.class, nextStarted());
        BlackAndWhiteButton start = plan.findViewById(R.id.startBtn);
        start.performClick();
        return start.getTitle();
    }

    /** Whether the app's manager still holds the listener, to call it back. */
    protected static boolean holds(DataManager.Manager<?> manager, DataManager.IDataListener listener) {
        try {
            Field listeners = DataManager.Manager.class.getDeclaredField("mDataListeners");
            listeners.setAccessible(true);
            return ((Map<?, ? extends Collection<?>>) listeners.get(manager)).values().stream().anyMatch(l -> l.contains(listener));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the dialog on screen with its positive button. */
    protected static void confirm() {
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    protected View page(ViewPager2 pager) {
        until(() -> ((RecyclerView) pager.getChildAt(0)).getChildCount() > 0);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        return pages.getLayoutManager().findViewByPosition(pager.getCurrentItem());
    }

    /** Taps a field and picks an option in the sheet it opens. */
    protected void pick(View field, String option) {
        choose(field.findViewById(R.id.fieldLayout), option);
    }

    /** Taps a control and picks an option in the sheet it opens. */
    protected void choose(View control, String option) {
        tap(control);
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        tap(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option));
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    protected void next(View holder, ViewPager2 pager, int to) {
        holder.findViewById(R.id.startBtn).performClick();
        until(() -> pager.getCurrentItem() == to && page(pager) != null);
    }

    /** Goes through the five-page setup of a plan as the user does, and starts the week. */
    protected View runSetup(String plan) {
        return runSetup(plan, null);
    }

    /** The same, with a volume, when given, picked on the rank page before Start. */
    protected View runSetup(String plan, String volume) {
        startPlan(plan);
        View holder = shown(PTSetupHolderFragment.class).getView();
        ViewPager2 pager = holder.findViewById(R.id.pager);
        View body = page(pager);
        ((FieldEditText) body.findViewById(R.id.field_edit_text_weight)).setText("72");
        pick(body.findViewById(R.id.field_text_height), "145");
        pick(body.findViewById(R.id.field_gender), app.getString(R.string.pt_f));
        pick(body.findViewById(R.id.field_work), app.getString(R.string.pt_sd));
        pick(body.findViewById(R.id.field_goal), app.getString(R.string.pt_wl));
        pick(body.findViewById(R.id.field_diet), app.getString(R.string.pt_bd));
        // No birthdate yet: the setup stays on its first page.
        assertEquals(1, pager.getAdapter().getItemCount());
        tap(body.findViewById(R.id.birthFieldTv).findViewById(R.id.fieldLayout));
        confirm();
        until(() -> pager.getAdapter().getItemCount() == 4);

        next(holder, pager, 1);
        next(holder, pager, 2);
        next(holder, pager, 3);
        View fitness = page(pager);
        tap(fitness.findViewById(R.id.field_burpees).findViewById(R.id.text_go));
        Intent test = nextStarted();
        assertEquals(ExerciseActivity.class.getName(), test.getComponent().getClassName());
        for (int id : new int[]{R.id.field_burpees, R.id.field_situps, R.id.field_squats, R.id.field_pushups}) {
            ((FieldEditText) fitness.findViewById(id)).setText("20");
        }
        until(() -> pager.getAdapter().getItemCount() == 5);
        next(holder, pager, 4);
        until(() -> DataManager.getManager(PtManager.class).getPending() != null);
        if (volume != null) choose(page(pager).findViewById(R.id.text_value_points), volume);
        holder.findViewById(R.id.startBtn).performClick();
        PtManager pts = DataManager.getManager(PtManager.class);
        until(() -> pts.getPT().getStatus() == PersonalTrainer.WeekStatus.ACTIVE);
        // The tab reloads on the answer (77) and shows the week.
        return shown(WorkloadHolderFragment.class).getView();
    }
}
