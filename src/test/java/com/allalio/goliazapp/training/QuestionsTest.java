/*
 * Checks the questions shown after an audio activity. Next does nothing until every question is
 * answered, and the chosen answer then travels through the save screen into the stored record. The
 * test loads the audios, picks Plank Challenge, opens the questions through QuestionsRouter,
 * answers through the list dialog and saves.
 */
package com.allalio.goliazapp.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.audios.data.AudioExoManager;
import com.allalio.goliazapp.activities.audios.model.AudioExo;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.dialogs.ListDialogFragment;
import com.allalio.goliazapp.questions.helper.QuestionsRouter;
import com.allalio.goliazapp.questions.mapper.QuestionsItemMapper;
import com.allalio.goliazapp.questions.view.FinalQuestionsActivity;
import com.allalio.goliazapp.save.view.SaveActivityKt;
import com.google.gson.JsonObject;

import org.junit.Test;

/** The questions after an activity: every one must be answered, and Save reports the answers (reports). */
public class QuestionsTest extends TrainingTestSupport {

    @Test
    public void answersGoToSaveAndComeBackInTheRecord() {
        logIn("a@a.com", "a");
        AudioExoManager audios = DataManager.getManager(AudioExoManager.class);
        audios.requestActivityAudio();
        // The test waits for a non-empty list because the lookup below needs Plank Challenge among
        // the values.
        await(() -> audios.getValues() != null && !audios.getValues().isEmpty());
        AudioExo plank = null;
        // If several audios share the name, the last match is kept.
        for (AudioExo a : audios.getValues()) if (a.getAudioName().equals("Plank Challenge")) plank = a;
        // As the audio screen does once the audio has played.
        new QuestionsRouter(screen()).navigateToQuestionsActivity(new QuestionsItemMapper(app).audioExoToItem(plank));
        FinalQuestionsActivity questions = launch(FinalQuestionsActivity.class, nextStarted());

        // Unanswered, Save is not reached.
        questions.findViewById(R.id.nextBtn).performClick();
        assertNull(nextStarted());

        RecyclerView list = questions.findViewById(R.id.rv_questions);
        // Clicking the first question row opens a ListDialogFragment. The looper is idled so that
        // the fragment is attached before the search below.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = null;
        // The last ListDialogFragment found supplies the view whose answers are clicked.
        for (Fragment f : questions.getSupportFragmentManager().getFragments()) if (f instanceof ListDialogFragment) dialog = f.getView();
        RecyclerView answers = dialog.findViewById(R.id.rv);
        // findContainingItemView climbs from the "Perfect" text to its row, so the row itself gets
        // the click.
        answers.findContainingItemView(withText(answers, "Perfect")).performClick();
        // text_ok confirms the choice, and idling again lets the answer reach the question list
        // before Next.
        dialog.findViewById(R.id.text_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        questions.findViewById(R.id.nextBtn).performClick();
        SaveActivityKt save = launch(SaveActivityKt.class, nextStarted());
        save.findViewById(R.id.saveBtn).performClick();
        await(() -> !saves().isEmpty());
        JsonObject saved = saves().get(0);
        assertEquals("Plank Challenge", saved.get("title").getAsString());
        // The Perfect answer is expected to be stored as is_three_moons set to true.
        assertTrue(saved.get("is_three_moons").getAsBoolean());
    }
}
