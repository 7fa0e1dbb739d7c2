/*
 * Runs warm-up and cool-down routines end to end: list, config, run on the service's clock, then
 * save. routines places a RoutineListFragment of a given type in a plain screen. The cool-down
 * test reaches the same kind of list from the training tab's card instead. Both tests hand the
 * config screen to runAndSave, which ticks the run to its end and returns what the server stored.
 */
package com.allalio.goliazapp.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.routines.activity.view.RoutineActivity;
import com.allalio.goliazapp.activities.routines.config.view.RoutinesConfigActivity;
import com.allalio.goliazapp.activities.routines.list.view.RoutineListFragment;
import com.allalio.goliazapp.main.view.MainActivity;
import com.allalio.goliazapp.save.view.SaveActivityKt;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Warm-ups and cool-downs: the routine lists (42, types 6 and 7), config, run on the service's clock, save (41). */
public class RoutineTest extends TrainingTestSupport {

    /** The routine list the warm-up or cool-down card pushes, in a plain screen. */
    private AppCompatActivity routines(int type) {
        AppCompatActivity screen = screen();
        // commitNow attaches the fragment at once, so its rows can be clicked as soon as this
        // returns.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, RoutineListFragment.newInstance(type)).commitNow();
        return screen;
    }

    /** Runs the routine the config screen holds to its end, and saves it; returns what the server stored. */
    private JsonObject runAndSave(RoutinesConfigActivity config) throws Exception {
        // Next is shown while the exercises load; a user taps it once the workout shows.
        await(() -> config.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        config.findViewById(R.id.nextBtn).performClick();
        RoutineActivity run = running(RoutineActivity.class, nextStarted());
        run.findViewById(R.id.start_btn).performClick();
        Intent toSave = null;
        // Up to 150 one-second ticks are allowed for the routine to end. Each tick confirms any
        // showing alert, then checks whether the save screen has started.
        for (int i = 0; i < 150 && toSave == null; i++) {
            tick(1);
            // Both checks are needed because the latest dialog stays recorded after it closes.
            // Only a showing AlertDialog is confirmed.
            if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing())
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            toSave = nextStarted();
        }
        // The test fails here if all 150 ticks pass without the save screen starting.
        assertNotNull(toSave);
        SaveActivityKt save = launch(SaveActivityKt.class, toSave);
        save.findViewById(R.id.saveBtn).performClick();
        await(() -> !saves().isEmpty());
        return saves().get(0);
    }

    @Test
    public void warmUpFromItsListRunsAndIsSaved() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        logIn("a@a.com", "a");
        // Type 6 lists the warm-ups, so the cool-down must not appear in this list.
        AppCompatActivity warmUps = routines(6);
        clickRow(warmUps, "Quick Warm-up");
        assertNull(withText(warmUps.findViewById(R.id.rv), "Easy Cool-down"));
        JsonObject saved = runAndSave(launch(RoutinesConfigActivity.class, nextStarted()));
        assertEquals("Quick Warm-up", saved.get("title").getAsString());
    }

    @Test
    public void coolDownFromItsCardRunsAndIsSaved() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // trainingTab opens the main screen on the training tab, and the cool-down card swaps the
        // shown fragment for a RoutineListFragment.
        MainActivity main = trainingTab();
        shown(main).requireView().findViewById(R.id.cooldownCard).performClick();
        await(() -> shown(main) instanceof RoutineListFragment && shown(main).getView() != null);
        clickRow(shown(main).requireView(), "Easy Cool-down");
        // Only cool-downs are listed here, so the warm-up must be absent.
        assertNull(withText(shown(main).requireView(), "Quick Warm-up"));
        JsonObject saved = runAndSave(launch(RoutinesConfigActivity.class, nextStarted()));
        assertEquals("Easy Cool-down", saved.get("title").getAsString());
    }
}
