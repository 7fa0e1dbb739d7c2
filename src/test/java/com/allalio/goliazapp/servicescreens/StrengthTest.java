package com.allalio.goliazapp.servicescreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.assessment.config.strength.view.StrengthAssessmentActivity;
import com.allalio.goliazapp.activities.exercises.ExoService;
import com.allalio.goliazapp.activities.exercises.activity.view.ExerciseActivity;
import com.allalio.goliazapp.activities.strength.strengthlist.view.StrengthListFragment;
import com.allalio.goliazapp.questions.model.QuestionsItem;
import com.allalio.goliazapp.activities.strength.data.StrengthManager;
import com.allalio.goliazapp.activities.strength.strengthactivity.service.StrengthService;
import com.allalio.goliazapp.activities.strength.strengthactivity.view.StrengthActivity;
import com.allalio.goliazapp.activities.strength.strengthconfig.view.StrengthConfigActivityKt;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.save.SaveConfig;
import com.allalio.goliazapp.save.data.SaveManager;
import com.allalio.goliazapp.save.view.SaveActivityKt;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Strength: the list (172) sends an exercise with no last result to its assessment (173), one with a level to its config, sets and rests, questions and save (173). */
public class StrengthTest extends ServiceScreenTestSupport {

    @Test
    public void strengthGoesThroughItsAssessmentToSaveThenThroughItsSetsAtThatLevelToSave() throws Exception {
        logIn("a@a.com", "a");
        Intent next = fromList(new StrengthListFragment(), "Push-up Strength");
        assertEquals(StrengthAssessmentActivity.class.getName(), next.getComponent().getClassName());
        StrengthAssessmentActivity assessment = launch(StrengthAssessmentActivity.class, next);
        assessment.findViewById(R.id.startBtn).performClick();

        // The exercise screen counts the reps' time; stopping it asks, then goes to the questions.
        ExerciseActivity exercise = runScreen(nextStarted(), ExoService.class);
        exercise.findViewById(R.id.exercise_start_button).performClick();
        for (int i = 0; i < 5; i++) { Thread.sleep(1050); pass(1); }
        exercise.findViewById(R.id.exercise_start_button).performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        pass(1);
        // It closes as it goes to the questions, and the system destroys it and the service it stopped;
        // a service left on the bus would answer the sets' start with its own spent clock.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(exercise);
        stopServices();
        // Its one question asks for the reps done with good form.
        next = answerQuestions(nextStarted(), "12");
        assertEquals(SaveActivityKt.class.getName(), next.getComponent().getClassName());
        QuestionsItem saved = next.getParcelableExtra(SaveConfig.EXTRA_ACTIV);
        assertEquals(173, saved.getRequestCode());

        // The save screen's manager sends it (173); the server keeps 12 clean reps as the level,
        // so the refreshed list now sends the exercise to its sets.
        SaveManager save = DataManager.getManager(SaveManager.class);
        save.setRT(saved.getRt(app));
        save.setTimeStamp(1L);
        save.sendPost("", null, true, null);
        StrengthManager strength = DataManager.getManager(StrengthManager.class);
        await(() -> !save.getValues().isEmpty());
        strength.requestStrengthExos();
        await(() -> strength.getValue(300).getLtValue() == 12);
        next = fromList(new StrengthListFragment(), "Push-up Strength");
        assertEquals(StrengthConfigActivityKt.class.getName(), next.getComponent().getClassName());

        // Its config offers that level, and starting it opens the sets screen with its service.
        // The sets' cues are short tones; Robolectric's player needs their length to play them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        StrengthConfigActivityKt config = launch(StrengthConfigActivityKt.class, next);
        assertEquals(config.getString(R.string.level, 12), text(config, R.id.valueTv));
        config.findViewById(R.id.startBtn).performClick();
        StrengthActivity sets = runScreen(nextStarted(), StrengthService.class);
        sets.findViewById(R.id.start_btn).performClick();
        pass(4);

        // Each set ends on the service's clock at the exercise's pace (a rep each 5 minutes at pace 1),
        // each rest after its minute; the last set goes to the questions, which ask how many sets were clean.
        for (int i = 0; i < 80 && !sets.isFinishing(); i++) { Thread.sleep(1050); pass(300); }
        next = answerQuestions(nextStarted(), "7");
        saved = next.getParcelableExtra(SaveConfig.EXTRA_ACTIV);
        assertEquals(173, saved.getRequestCode());
        assertEquals(12, saved.getDoneValue());
        // The server keeps seven clean sets at level 12 as the best, which the refreshed list shows.
        save(next);
        strength.requestStrengthExos();
        await(() -> strength.getValue(300).getPbValue() == 12);
    }
}
