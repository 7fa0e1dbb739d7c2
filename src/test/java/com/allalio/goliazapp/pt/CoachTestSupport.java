package com.allalio.goliazapp.pt;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.pt.coach.view.CoachFragment;
import com.allalio.goliazapp.pt.trainingplans.details.view.TrainingPlanDetailsActivity;
import com.allalio.goliazapp.pt.trainingplans.scopes.view.ScopesFragment;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;
import com.allalio.goliazapp.shared.helpers.FragmentRouterHelper;
import com.allalio.goliazapp.shared.helpers.NightModeHelper;

import java.util.List;

import org.robolectric.Robolectric;

/**
 * Opens the Coach tab as the main screen's tab 2 does (FragmentRouterHelper.getCoachFragment), in
 * a plain host: the main screen itself does not start under Robolectric yet (its remote-config
 * version check fails on the stand-in's empty value).
 */
abstract class CoachTestSupport extends AppTestSupport {

    protected AppCompatActivity host;
    protected CoachFragment coach;

    protected CoachFragment openCoachTab() {
        // The app's screens set the night mode as they start; a later change would recreate the host.
        new NightModeHelper(app).setNightMode();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout tab = new FrameLayout(host);
        tab.setId(View.generateViewId());
        host.setContentView(tab);
        coach = FragmentRouterHelper.getCoachFragment();
        host.getSupportFragmentManager().beginTransaction().add(tab.getId(), coach, "Coach").commitNow();
        return coach;
    }

    /** The innermost fragment shown in the Coach tab, once it is of the given kind. */
    protected <T extends Fragment> T shown(Class<T> kind) {
        Fragment[] top = new Fragment[1];
        await(() -> kind.isInstance(top[0] = top(coach.getChildFragmentManager())) && top[0].getView() != null);
        return kind.cast(top[0]);
    }

    private static Fragment top(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The visible text view that reads text under root, waiting for it; null when absent. */
    protected static TextView text(View root, String text) {
        TextView[] found = new TextView[1];
        await(() -> (found[0] = find(root, text)) != null);
        return found[0];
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

    /** Taps a plan in the tab's list and Start on its details screen; returns the Start button's title. */
    protected String startPlan(String name) {
        tap(text(shown(ScopesFragment.class).getView(), name));
        TrainingPlanDetailsActivity plan = launch(TrainingPlanDetailsActivity.class, nextStarted());
        BlackAndWhiteButton start = plan.findViewById(R.id.startBtn);
        start.performClick();
        return start.getTitle();
    }
}
