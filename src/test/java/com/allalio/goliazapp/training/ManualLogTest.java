/*
 * Checks manual logging from two entry points: the workout config menu, and the router call that
 * the swimming card makes. Each test fills ManualLogActivity with setTime or setValue, saves
 * through the save screen with saveLog, and reads what the server stored. shows looks for an error
 * text in the latest dialog.
 */
package com.allalio.goliazapp.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.logs.view.ManualLogActivity;
import com.allalio.goliazapp.activities.workout.config.view.ConfigWorkoutActivity;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.fragments.FragmentContainerActivity;
import com.allalio.goliazapp.save.view.SaveActivityKt;
import com.allalio.goliazapp.shared.helpers.RouterHelper;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Manual logs: from the workout config menu (41), and swimming from its card (21); an empty field is refused. */
public class ManualLogTest extends TrainingTestSupport {

    /**
     * The main looper is idled first, so a dialog posted by the last click is showing before its
     * text is searched.
     */
    private boolean shows(String message) {
        shadowOf(Looper.getMainLooper()).idle();
        return withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), message) != null;
    }

    /** Saves what the log screen holds, through the save screen; returns what the server stored. */
    private JsonObject saveLog(ManualLogActivity log) {
        log.findViewById(R.id.button_save).performClick();
        return saved(launch(SaveActivityKt.class, nextStarted()));
    }

    @Test
    public void workoutLoggedFromTheConfigMenuSendsItsTime() {
        logIn("a@a.com", "a");
        FragmentContainerActivity list = launch(FragmentContainerActivity.class, FragmentContainerActivity.getStartIntent(app, "Workouts"));
        clickRow(list, "Core Crusher");
        ConfigWorkoutActivity config = launch(ConfigWorkoutActivity.class, nextStarted());
        // The log action in the config menu opens the manual log for the chosen workout.
        shadowOf(config).clickMenuItem(R.id.action_log);
        ManualLogActivity log = launch(ManualLogActivity.class, nextStarted());
        // "10:00" is passed with 600 seconds, and the stored time must equal 600.
        log.setTime("10:00", 600, 0);
        JsonObject saved = saveLog(log);
        assertEquals("Core Crusher", saved.get("title").getAsString());
        assertEquals(600, saved.get("time").getAsInt());
    }

    @Test
    public void swimLogRefusesAnEmptyDistanceThenSendsBoth() {
        logIn("a@a.com", "a");
        ExoManager exos = DataManager.getManager(ExoManager.class);
        // Exercises are loaded first because the swimming entry is looked up by category 4 and
        // type 6.
        exos.load();
        await(exos::isLoaded);
        // As the swimming card does (TrainingPresenter.navigateToManualLogActivity(4, 6, true)).
        new RouterHelper(screen()).navigateToManualLog(new Exercise(exos.getExoByCategoryAndType(4, 6).get(0)), true, false, true);
        ManualLogActivity log = launch(ManualLogActivity.class, nextStarted());

        // Only a time is set, so with the distance empty the save must show the error and start
        // nothing.
        log.setTime("20:00", 1200, 0);
        log.findViewById(R.id.button_save).performClick();
        assertTrue(shows(app.getString(R.string.activity_crosstraining_log_error_message)));
        assertNull(nextStarted());

        // Once 800 is filled in, both the value and the 1200-second time reach the server.
        log.setValue(800, 0);
        JsonObject saved = saveLog(log);
        assertEquals(800, saved.get("value").getAsInt());
        assertEquals(1200, saved.get("time").getAsInt());
    }
}
