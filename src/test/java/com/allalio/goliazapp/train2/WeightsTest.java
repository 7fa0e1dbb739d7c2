package com.allalio.goliazapp.train2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.audios.audioconfig.view.AudioExoConfigActivity;
import com.allalio.goliazapp.activities.weights.audios.list.view.WeightAudiosListFragment;
import com.allalio.goliazapp.activities.weights.workouts.view.WeightWorkoutListFragment;
import com.allalio.goliazapp.activities.workout.config.view.ConfigWorkoutActivity;
import com.allalio.goliazapp.activities.workout.models.Workout;

import org.junit.Test;

/** Weight workouts (104) and weight audios (103) open the same config screens as bodyweight workouts and audio workouts. */
public class WeightsTest extends Train2TestSupport {

    @Test
    public void weightListsOpenTheWorkoutAndAudioScreens() {
        logIn("a@a.com", "a");
        Intent workout = fromList(new WeightWorkoutListFragment(), "Kettlebell Circuit");
        assertEquals(ConfigWorkoutActivity.class.getName(), workout.getComponent().getClassName());
        // The workout config is part 1's screen; the weight workout goes to it in weight mode.
        assertEquals("Kettlebell Circuit", workout.<Workout>getParcelableExtra("EXTRA_WOD").getName());
        assertTrue(workout.getBooleanExtra("EXTRA_IS_WEIGHT", false));
        Intent audio = fromList(new WeightAudiosListFragment(), "Kettlebell Flow");
        assertEquals(AudioExoConfigActivity.class.getName(), audio.getComponent().getClassName());
        AudioExoConfigActivity audioConfig = launch(AudioExoConfigActivity.class, audio);
        assertEquals("Follow the voice for 20 seconds.", text(audioConfig, R.id.description_tv));
    }
}
