package com.allalio.goliazapp.train1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;


import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.activity.view.WorkoutActivity;
import com.allalio.goliazapp.activities.workout.config.view.ConfigWorkoutActivity;
import com.allalio.goliazapp.base.fragments.FragmentContainerActivity;
import com.allalio.goliazapp.save.view.SaveActivityKt;
import com.allalio.goliazapp.shared.utils.CounterAlertDialog;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The bodyweight workout: list, config, run on the service's clock, save (41). */
public class WorkoutTest extends Train1TestSupport {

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
            seen.add(exo.getText().toString());
            tap(run.findViewById(R.id.container));
            tick(1);
            toSave = nextStarted();
        }
        // Taps move on past each exercise; the rests end on the service's clock, and the last one ends the workout.
        assertEquals(List.of("10 PUSH-UPS", "20 SQUATS", "15 SIT-UPS", "30s REST"), new ArrayList<>(seen));
        assertNotNull(toSave);

        // Save: the server stores the record (41).
        SaveActivityKt save = launch(SaveActivityKt.class, toSave);
        save.findViewById(R.id.saveBtn).performClick();
        await(() -> !saves().isEmpty());
        JsonObject saved = saves().get(0);
        assertEquals("Morning Burner", saved.get("title").getAsString());
        assertTrue(saved.get("time").getAsInt() > 0);
    }
}
