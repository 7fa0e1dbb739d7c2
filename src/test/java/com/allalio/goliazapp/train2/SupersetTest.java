package com.allalio.goliazapp.train2;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.assessment.config.superset.view.SupersetAssessmentActivity;
import com.allalio.goliazapp.activities.assessment.supersets.activity.service.SupersetAudioExoService;
import com.allalio.goliazapp.activities.assessment.supersets.activity.view.SupersetAssessmentStartActivity;
import com.allalio.goliazapp.activities.weights.supersets.exercise_list.view.SupersetsExoListFragment;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Supersets: a weight exercise (101) with no earlier result goes to its assessment, whose audio comes from the CDN. */
public class SupersetTest extends Train2TestSupport {

    @Test
    public void supersetExerciseWithNoResultGoesToItsAssessmentWithTheCdnAudio() throws Exception {
        logIn("a@a.com", "a");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        Intent next = fromList(new SupersetsExoListFragment(), "Bench Press");
        SupersetAssessmentActivity config = launch(SupersetAssessmentActivity.class, next);
        config.findViewById(R.id.startBtn).performClick();
        SupersetAssessmentStartActivity play = runScreen(nextStarted(), SupersetAudioExoService.class);

        // The screen opens with the coach's tips while the service fetches the audio from the CDN address;
        // once it is stored the button offers the start.
        assertTrue(dialogShows(play.getString(R.string.assessment_popup_message)));
        BlackAndWhiteButton start = play.findViewById(R.id.startBtn);
        await(() -> start.getTitle().equals(play.getString(R.string.start).toUpperCase()));
    }
}
