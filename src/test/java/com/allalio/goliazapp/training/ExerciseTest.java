/*
 * Covers a single exercise from the Exercises list through its config, the timed run and the save
 * screen. It also covers pace mode, which must ask for a pace before the run. Each step launches
 * the screen that the previous click started, taken from nextStarted. The run advances by tick on
 * the exercise service's clock, and the stored record is read back from saves().
 */
package com.allalio.goliazapp.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.ExoService;
import com.allalio.goliazapp.activities.exercises.activity.view.ExerciseActivity;
import com.allalio.goliazapp.activities.exercises.config.ExerciseConfigActivity;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.base.dialogs.InputTextDialogFragment;
import com.allalio.goliazapp.base.fragments.FragmentContainerActivity;
import com.allalio.goliazapp.save.view.SaveActivityKt;
import com.google.gson.JsonObject;

import static org.robolectric.Shadows.shadowOf;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** A single exercise: list, config (reps), run, save (21). */
public class ExerciseTest extends TrainingTestSupport {

    /**
     * Chooses 20 reps, runs for at least three seconds, stops, confirms, and then checks both
     * numbers in the stored record.
     */
    @Test
    public void exerciseFromListWithChosenRepsIsRunAndSaved() throws Exception {
        // Every media source gets a 500 ms duration and no preparation delay under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        logIn("a@a.com", "a");
        FragmentContainerActivity list = launch(FragmentContainerActivity.class, FragmentContainerActivity.getStartIntent(app, "Exercises"));
        clickRow(list, "Lunges");

        ExerciseConfigActivity config = launch(ExerciseConfigActivity.class, nextStarted());
        // The rep bar's "20" entry sets the target, and the saved value must equal it.
        withText(config.findViewById(R.id.linear_bar_rep), "20").performClick();
        config.findViewById(R.id.nextBtn).performClick();

        ExerciseActivity run = running(ExerciseActivity.class, nextStarted());
        run.findViewById(R.id.exercise_start_button).performClick();
        // Once started, the run keeps the screen on while nobody touches it.
        assertTrue((run.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // 3-2-1, then a few seconds of reps on the service's clock.
        for (int i = 0; i < 20 && ((ExoService.LocalBinder) service.onBind(null)).getTime() < 3; i++) tick(1);
        // A second press of the start button stops the run and shows a dialog, and its positive
        // button confirms the finish.
        run.findViewById(R.id.exercise_start_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent toSave = null;
        // The save screen may start a tick or more after the confirmation, so up to five ticks are
        // tried.
        for (int i = 0; i < 5 && (toSave = nextStarted()) == null; i++) tick(1);

        SaveActivityKt save = launch(SaveActivityKt.class, toSave);
        save.findViewById(R.id.saveBtn).performClick();
        await(() -> !saves().isEmpty());
        JsonObject saved = saves().get(0);
        assertEquals(20, saved.get("value").getAsInt());
        // The stored time is at least three because the loop above ran until the service's time
        // read 3.
        assertTrue(saved.get("time").getAsInt() >= 3);
    }

    /**
     * In pace mode the circle shows "-" until a pace is set, and Next opens a pace dialog instead
     * of the run.
     */
    @Test
    public void paceModeAsksForThePaceBeforeTheRun() {
        logIn("a@a.com", "a");
        FragmentContainerActivity list = launch(FragmentContainerActivity.class, FragmentContainerActivity.getStartIntent(app, "Exercises"));
        clickRow(list, "Lunges");
        ExerciseConfigActivity config = launch(ExerciseConfigActivity.class, nextStarted());
        withText(config.findViewById(R.id.linear_bar_options_bottom), app.getString(R.string.set_pace)).performClick();
        TextView circle = config.findViewById(R.id.text_circle_value);
        assertEquals("-", circle.getText().toString());

        // With no pace set, Next opens the pace dialog instead of the run.
        config.findViewById(R.id.nextBtn).performClick();
        assertNull(nextStarted());
        assertTrue(config.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof InputTextDialogFragment));
        // What the dialog hands back once a pace is entered.
        config.setValue(3, 0);
        assertEquals("3", circle.getText().toString());
        config.findViewById(R.id.nextBtn).performClick();
        Intent run = nextStarted();
        // The run intent carries the pace flag and the exercise parcel with pace 3, the value set
        // above.
        assertTrue(run.getBooleanExtra("EXTRA_HAS_PACE", false));
        assertEquals(3, run.<Exercise>getParcelableExtra("EXTRA_EXO").getPace());
    }
}
