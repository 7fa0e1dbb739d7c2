package com.allalio.goliazapp.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.activity.view.WorkoutActivity;
import com.allalio.goliazapp.activities.workout.config.view.ConfigWorkoutActivity;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.activities.workout.replacements.ReplacementsDialog;
import com.allalio.goliazapp.base.dialogs.TimeDialogFragment;
import com.allalio.goliazapp.base.fragments.FragmentContainerActivity;
import com.allalio.goliazapp.save.helpers.SaveRouter;
import com.allalio.goliazapp.save.view.SaveActivityKt;
import com.allalio.goliazapp.shared.utils.CounterAlertDialog;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The bodyweight workout: list, config, run on the service's clock, save (41). */
public class WorkoutTest extends TrainingTestSupport {

    @Test
    public void workoutFromListThroughConfigAndRunIsSaved() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        logIn("a@a.com", "a");
        FragmentContainerActivity list = launch(FragmentContainerActivity.class, FragmentContainerActivity.getStartIntent(app, "Workouts"));
        clickRow(list, "Morning Burner");

        // Config: time mode, with a goal time set through the goal row.
        ConfigWorkoutActivity config = launch(ConfigWorkoutActivity.class, nextStarted());
        config.findViewById(R.id.text_set_time).performClick();
        config.findViewById(R.id.container_goal).performClick();
        config.setTime("05:00", 300, 0);
        config.findViewById(R.id.nextBtn).performClick();

        // Run: 3-2-1, then each tap moves on to the next exercise, with the ongoing notification up.
        WorkoutActivity run = running(WorkoutActivity.class, nextStarted());
        run.findViewById(R.id.start_btn).performClick();
        tick(1);
        assertTrue(ShadowDialog.getLatestDialog() instanceof CounterAlertDialog);
        tick(4);
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertNotNull(n);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        TextView exo = run.findViewById(R.id.exo_title_text_view);
        Set<String> seen = new LinkedHashSet<>();
        Intent toSave = null;
        for (int i = 0; i < 150 && toSave == null; i++) {
            if (exo.getText().toString().equals("30s REST") && !seen.contains("30s REST")) {
                // At the first rest the Next list under Stop shows round 2, no longer the first exercise's sections.
                RecyclerView next = run.findViewById(R.id.exos_recycler);
                List<String> rows = new ArrayList<>();
                for (int r = 0; r < next.getChildCount(); r++) rows.add(((TextView) ((ViewGroup) next.getChildAt(r)).getChildAt(0)).getText().toString());
                assertEquals(List.of("Next:", "10 Push-ups", "20 Squats", "15 Sit-ups", "30s Rest"), rows);
            }
            seen.add(exo.getText().toString());
            touch(run.findViewById(R.id.container));
            tick(1);
            toSave = nextStarted();
        }
        // Taps move on past each exercise; the rests end on the service's clock, and the last one ends the workout.
        assertEquals(List.of("10 PUSH-UPS", "20 SQUATS", "15 SIT-UPS", "30s REST"), new ArrayList<>(seen));
        assertNotNull(toSave);

        // Save: the server stores the record (41).
        SaveActivityKt save = launch(SaveActivityKt.class, toSave);
        JsonObject saved = saved(save);
        assertEquals("Morning Burner", saved.get("title").getAsString());
        assertTrue(saved.get("time").getAsInt() > 0);
        // The exercises' times the server adds up make the time the save screen shows.
        assertEquals(((TextView) save.findViewById(R.id.tvDuration)).getText().toString(), DateTimeUtils.getTimeFormatted(saved.get("time").getAsInt()));
    }

    /** The workout's config screen, opened from its row in the workouts list. */
    private ConfigWorkoutActivity config(String name) {
        FragmentContainerActivity list = launch(FragmentContainerActivity.class, FragmentContainerActivity.getStartIntent(app, "Workouts"));
        clickRow(list, name);
        ConfigWorkoutActivity config = launch(ConfigWorkoutActivity.class, nextStarted());
        // The screen builds its rows once the exercises and workouts are loaded.
        await(() -> ((RecyclerView) config.findViewById(R.id.recyclerView)).getChildCount() > 0);
        return config;
    }

    /** The workout the config screen starts. */
    private Workout started(ConfigWorkoutActivity config) {
        config.findViewById(R.id.nextBtn).performClick();
        return nextStarted().getParcelableExtra("EXTRA_WORKOUT");
    }

    @Test
    public void replacedExerciseIsStartedInsteadOfTheOriginal() {
        logIn("a@a.com", "a");
        ConfigWorkoutActivity config = config("Morning Burner");
        RecyclerView rows = config.findViewById(R.id.recyclerView);
        View pushUps = null;
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount() && pushUps == null; i++) {
            rows.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            TextView t = rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.text_exo);
            if (t != null) seen.add(t.getText().toString());
            if (t != null && t.getText().toString().toLowerCase().contains("push-ups")) pushUps = rows.findViewHolderForAdapterPosition(i).itemView;
        }
        assertNotNull(seen.toString(), pushUps);
        pushUps.findViewById(R.id.replace_image_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ReplacementsDialog dialog = (ReplacementsDialog) ShadowDialog.getLatestDialog();
        RecyclerView choices = dialog.findViewById(R.id.recycler_replacements);
        choices.findContainingItemView(withText(choices, "Burpees")).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.fragment_config_wod_customized_workout), ((TextView) config.findViewById(R.id.text_pb_time)).getText().toString());
        Workout started = started(config);
        List<Long> exos = new ArrayList<>();
        for (WorkoutExo e : started.getWorkoutExos()) exos.add(e.getExo().getId());
        // The server's Push-ups (52) offer Burpees (11) in their place.
        assertTrue(exos.contains(11L));
        assertFalse(exos.contains(52L));

        // Saved as the run screen saves it, 20 s an exercise: a customized workout gets no moons, best or bonus, only the points the save screen shows.
        for (WorkoutExo e : started.getWorkoutExos()) e.getExo().setTime(20);
        new SaveRouter(screen()).navigateToSaveScreen(started);
        SaveActivityKt save = launch(SaveActivityKt.class, nextStarted());
        JsonObject saved = saved(save);
        assertEquals(((TextView) save.findViewById(R.id.tvPoints)).getText().toString(), saved.get("points").getAsInt() + saved.get("bonus_points").getAsInt() + " Pts");
        assertFalse(saved.get("is_three_moons").getAsBoolean() || saved.get("is_pb").getAsBoolean());
    }

    @Test
    public void timeModesNeedABestTimeThenTakeTheGoal() throws Exception {
        logIn("a@a.com", "a");
        bestTime("a@a.com", 101, 400);
        // Without a best time the time modes are off: choosing one says to perform the workout first.
        ConfigWorkoutActivity core = config("Core Crusher");
        View setTime = core.findViewById(R.id.text_set_time);
        assertFalse(setTime.isEnabled());
        // A finger on the disabled item reaches the bar, not the item.
        float x = setTime.getLeft() + setTime.getWidth() / 2f, y = setTime.getTop() + setTime.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View bar = core.findViewById(R.id.linear_bar_options_bottom);
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.activity_exo_config_message_attention_perform)));
        assertEquals(View.GONE, core.findViewById(R.id.container_goal).getVisibility());

        ConfigWorkoutActivity config = config("Morning Burner");
        config.findViewById(R.id.text_set_time).performClick();
        // A next tap comes a frame later, past ButterKnife's click debounce.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, config.findViewById(R.id.container_goal).getVisibility());
        config.findViewById(R.id.container_goal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(config.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof TimeDialogFragment));
        // What the time dialog hands back.
        config.setTime("05:00", 300, 0);
        assertEquals("5:00", ((TextView) config.findViewById(R.id.text_goal)).getText().toString());
        config.findViewById(R.id.nextBtn).performClick();
        Intent run = nextStarted();
        assertTrue(run.getBooleanExtra("EXTRA_MODE", false));
        assertEquals(300, run.<Workout>getParcelableExtra("EXTRA_WORKOUT").getObjectiveTime());
    }

    @Test
    public void clearingDoneTimesGoesOverTheExercisesAndSkipsTheKeptOnes() {
        ArrayList<WorkoutExo> exos = new ArrayList<>(List.of(new WorkoutExo(null, 1, 1, 10, 0, false), new WorkoutExo(null, 1, 2, 20, 0, false)));
        Workout workout = new Workout("Two", exos);
        workout.setExos("52;1;1;10|65;1;2;20");
        workout.clearDoneTimes(List.of(1));
        assertEquals(-1, exos.get(0).getDoneValue());
        assertEquals(20, exos.get(1).getDoneValue());
    }
}
