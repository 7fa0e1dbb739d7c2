/*
 * Opens the welcome pack screen and clicks each of its seven rows in turn. For each click it
 * records which screen starts, if any, and adds the URL when the click opens a web page.
 */
package com.allalio.goliazapp.social;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.welcomepack.view.WelcomePackActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class WelcomePackTest extends SocialTestSupport {

    /** The welcome pack (200) lists its items; each activity item opens its screen, the link its web page. */
    @Test
    public void itemsListAndOpen() {
        logIn("a@a.com", "a");
        WelcomePackActivity screen = launch(WelcomePackActivity.class, WelcomePackActivity.getStartingIntent(app, "Tutorials"));
        RecyclerView rv = screen.findViewById(R.id.recyler_view);
        // The loop below visits exactly seven rows, so the list must first reach that count.
        await(() -> rv.getAdapter().getItemCount() == 7);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            row(rv, i).performClick();
            Intent next = nextStarted();
            // A row that starts nothing records "-", and the first two rows are expected to be
            // like that. The extra_url value is appended, so the link row is checked by its
            // address as well.
            opened.add(next == null ? "-" : next.getComponent().getShortClassName() + (next.hasExtra("extra_url") ? " " + next.getStringExtra("extra_url") : ""));
        }
        assertEquals(List.of("-", "-", ".activities.exercises.config.ExerciseConfigActivity", ".activities.workout.config.view.ConfigWorkoutActivity",
                ".activities.audios.audioconfig.view.AudioExoConfigActivity", ".activities.strength.strengthconfig.view.StrengthConfigActivityKt",
                ".web.WebViewActivity https://localhost/welcome/guide/"), opened);
    }
}
