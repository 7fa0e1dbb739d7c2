package com.allalio.goliazapp.servicescreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.assessment.config.superset.view.SupersetAssessmentActivity;
import com.allalio.goliazapp.activities.assessment.supersets.activity.data.WeightLoopsManager;
import com.allalio.goliazapp.activities.assessment.supersets.activity.service.SupersetAudioExoService;
import com.allalio.goliazapp.activities.assessment.supersets.activity.view.SupersetAssessmentStartActivity;
import com.allalio.goliazapp.activities.weights.supersets.supersets_config.view.SupersetsConfigActivity;
import com.allalio.goliazapp.activities.weights.supersets.supersets_list.view.SupersetWodsListFragment;
import com.allalio.goliazapp.activities.weights.supersets.supersets_start.view.SupersetActivity;
import com.allalio.goliazapp.activities.weights.supersets.data.WeightExoManager;
import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo;
import com.allalio.goliazapp.activities.weights.supersets.model.WeightExo;
import com.allalio.goliazapp.activities.weights.supersets.model.WeightWorkout;
import com.allalio.goliazapp.audio.AudioActivService;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.main.view.MainActivity;
import com.allalio.goliazapp.premium.premiumlist.view.BasePremiumList;
import com.allalio.goliazapp.questions.model.QuestionsItem;
import com.allalio.goliazapp.save.SaveConfig;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Supersets from the Training tab: a weight exercise (101) with no earlier result goes to its assessment, whose
 * audio comes from the CDN, and is saved (102); after that the exercise opens its workout list (100), whose free
 * workout opens its config, plays to its end, asks for the unbroken sets and is saved (102).
 */
public class SupersetTest extends ServiceScreenTestSupport {

    @Test
    public void supersetAssessmentFromTheTrainingTabIsSavedThenAWorkoutOfItsListPlaysAndIsSaved() throws Exception {
        logIn("a@a.com", "a");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class));
        closeCampaignPopUp();
        main.findViewById(R.id.item_training).performClick();
        main.findViewById(R.id.cardSupersets).performClick();
        tapRow(shownTab(main), R.id.rv, "Bench Press");
        SupersetAssessmentActivity config = launch(SupersetAssessmentActivity.class, nextStarted());
        config.findViewById(R.id.startBtn).performClick();
        SupersetAssessmentStartActivity play = runScreen(nextStarted(), SupersetAudioExoService.class);

        // The screen opens with the coach's tips; the first tap fetches the audio from the CDN address,
        // and once it is stored the button offers the start.
        assertTrue(dialogShows(play.getString(R.string.assessment_popup_message)));
        BlackAndWhiteButton start = play.findViewById(R.id.startBtn);
        start.performClick();
        await(() -> start.getTitle().equals(play.getString(R.string.start)));
        // After its countdown the clock runs; stopping asks, and saving goes to the questions.
        String zero = text(play, R.id.totalChrono);
        start.performClick();
        for (int i = 0; i < 10 && text(play, R.id.totalChrono).equals(zero); i++) { Thread.sleep(1050); pass(1); }
        start.performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        // It closes as it goes to the questions, and the system destroys it and the service it stopped and unbound.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(play);
        assertFalse(DataManager.getManager(WeightLoopsManager.class).hasListeners());
        stopServices();

        // It asks for the reps done and the kilos lifted; the assessment goes out without a workout.
        Intent saved = answerQuestions(nextStarted(), "10", "140");
        QuestionsItem assessment = saved.getParcelableExtra(SaveConfig.EXTRA_ACTIV);
        assertEquals(102, assessment.getRequestCode());
        assertTrue(!assessment.getRt(app).getParams().containsKey("workout"));
        save(saved);

        // Pulled to refresh (101), the list now has a weight for each of the exercise's workouts, so its row opens the workout list (100).
        ((BasePremiumList) shownTab(main)).onRefresh();
        await(() -> DataManager.getManager(WeightExoManager.class).getValue(400).hasLt());
        tapRow(shownTab(main), R.id.rv, "Bench Press");
        await(() -> shownTab(main) instanceof SupersetWodsListFragment);

        // A free workout opens for a user without a subscription: its config, at the weight the assessment gave.
        drain();
        tapRow(shownTab(main), R.id.rv, "Hypertrophy 5 x 10");
        launch(SupersetsConfigActivity.class, nextStarted()).findViewById(R.id.startBtn).performClick();
        SupersetActivity set = runScreen(nextStarted(), AudioActivService.class);
        // The first tap fetches its audio; once stored, the next starts it, and when its clock has counted down
        // the workout's length it asks how many sets went unbroken and saves them with the workout (102).
        BlackAndWhiteButton go = set.findViewById(R.id.start_btn);
        go.performClick();
        await(() -> go.getTitle().equals(set.getString(R.string.start)));
        go.performClick();
        Intent unbroken = null;
        for (int i = 0; i < 40 && (unbroken = nextStarted()) == null; i++) { Thread.sleep(1050); pass(1); }
        Intent done = answerQuestions(unbroken, "4");
        QuestionsItem workout = done.getParcelableExtra(SaveConfig.EXTRA_ACTIV);
        assertEquals(102, workout.getRequestCode());
        assertTrue(workout.getRt(app).getParams().containsKey("workout"));
        save(done);
    }

    @Test
    public void anExerciseWithAnEmptyBestsStringHasNoBest() {
        SupersetExo exo = new SupersetExo(new WeightExo(), 0, 0, 0, 0, new WeightWorkout(), -1);
        WeightExo noBests = new WeightExo();
        noBests.setPbs("");
        exo.setWeightExo(noBests);
        assertEquals(0, exo.getPb());
    }

    @Test
    public void twoCopiesOfAnExerciseAreOneKey() {
        WeightExo listed = new WeightExo();
        listed.setExoId(400);
        listed.setName("Bench Press");
        WeightExo assessed = new WeightExo();
        assessed.setExoId(400);
        assessed.setLts("140");
        assertEquals(1, new HashSet<>(Arrays.asList(listed, assessed)).size());
    }
}
