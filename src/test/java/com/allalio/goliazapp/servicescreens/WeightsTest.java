/*
 * Two end-to-end runs send weight content through shared screens to the save screen. A workout
 * from the weight workout list goes through ConfigWorkoutActivity and WorkoutActivity under
 * WorkoutTimeService. An audio from the weight audio list goes through AudioExoConfigActivity and
 * AudioActivity under AudioActivService. Each test logs in first, then reaches each next screen
 * through the intent the previous one started, read with nextStarted. Waits on the running screens
 * sleep just over a second of real time per round and call pass, with a fixed cap on rounds.
 */
package com.allalio.goliazapp.servicescreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.audios.audioactivity.view.AudioActivity;
import com.allalio.goliazapp.activities.audios.audioconfig.view.AudioExoConfigActivity;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.weights.audios.list.view.WeightAudiosListFragment;
import com.allalio.goliazapp.activities.weights.workouts.view.WeightWorkoutListFragment;
import com.allalio.goliazapp.activities.workout.activity.view.WorkoutActivity;
import com.allalio.goliazapp.activities.workout.config.view.ConfigWorkoutActivity;
import com.allalio.goliazapp.activities.workout.data.manager.WodManager;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.audio.AudioActivService;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.bodyweight.workouts.service.WorkoutTimeService;
import com.allalio.goliazapp.questions.model.QuestionsItem;
import com.allalio.goliazapp.save.SaveConfig;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Weight workouts (104) and weight audios (103) run through the same screens as bodyweight workouts and audio workouts, to their saves. */
public class WeightsTest extends ServiceScreenTestSupport {

    @Test
    public void weightWorkoutRunsThroughTheWorkoutScreensToSave() throws Exception {
        logIn("a@a.com", "a");
        // Robolectric's player needs media info for a source before it can prepare it; here every
        // source reports a 500 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Intent workout = fromList(new WeightWorkoutListFragment(), "Kettlebell Circuit");
        // The workout config is the bodyweight workouts' screen; the weight workout goes to it in weight mode.
        assertTrue(workout.getBooleanExtra("EXTRA_IS_WEIGHT", false));
        // The config first loads the exercises (20) and workouts (40) it builds the workout from.
        ConfigWorkoutActivity config = launch(ConfigWorkoutActivity.class, workout);
        // The tap waits until both managers report loaded, since the config builds the workout
        // from their lists; pass(1) runs before it.
        await(() -> DataManager.getManager(ExoManager.class).isLoaded() && DataManager.getManager(WodManager.class).isLoaded());
        pass(1);
        config.findViewById(R.id.nextBtn).performClick();

        // Each tap moves on past an exercise; the rests end on the service's clock, and the last one ends the workout.
        WorkoutActivity run = runScreen(nextStarted(), WorkoutTimeService.class);
        run.findViewById(R.id.start_btn).performClick();
        Intent save = null;
        // Each round touches the container, sleeps 1050 ms, calls pass(5) and stops once
        // nextStarted gives an intent; after 60 empty rounds save stays null and the next line
        // fails.
        for (int i = 0; i < 60 && (save = nextStarted()) == null; i++) { touch(run.findViewById(R.id.container)); Thread.sleep(1050); pass(5); }
        // The save screen's intent carries the run Workout as a parcel, so its name must be the
        // tapped row's.
        assertEquals("Kettlebell Circuit", save.<Workout>getParcelableExtra(SaveConfig.EXTRA_ACTIV).getName());
        save(save);
    }

    @Test
    public void weightAudioPlaysThroughTheAudioScreensToSave() throws Exception {
        logIn("a@a.com", "a");
        AudioExoConfigActivity config = launch(AudioExoConfigActivity.class, fromList(new WeightAudiosListFragment(), "Kettlebell Flow"));
        assertEquals("Follow the voice for 20 seconds.", text(config, R.id.description_tv));
        config.findViewById(R.id.nextBtn).performClick();
        AudioActivity play = runScreen(nextStarted(), AudioActivService.class);
        // The first tap fetches the audio, and the title turns to the start text once it is
        // stored; the second tap is then followed by a dialog answered with its positive button.
        BlackAndWhiteButton start = play.findViewById(R.id.start_stop);
        start.performClick();
        await(() -> start.getTitle().equals(play.getString(R.string.start)));
        start.performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // At most eight rounds, ending early once the play screen is finishing.
        for (int i = 0; i < 8 && !play.isFinishing(); i++) { Thread.sleep(1050); pass(3); }

        Intent save = answerQuestions(nextStarted(), "Perfect");
        QuestionsItem item = save.getParcelableExtra(SaveConfig.EXTRA_ACTIV);
        assertEquals(171, item.getRequestCode());
        // The id parameter is compared through toString, so it matches whether the map holds a
        // number or a string.
        assertEquals("210", item.getRt(app).getParams().get("id").toString());
        save(save);
    }
}
