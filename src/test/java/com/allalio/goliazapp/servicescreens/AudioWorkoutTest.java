package com.allalio.goliazapp.servicescreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ServiceConnection;

import androidx.appcompat.app.AlertDialog;
import androidx.test.platform.app.InstrumentationRegistry;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.audios.audioactivity.view.AudioActivity;
import com.allalio.goliazapp.activities.audios.audioconfig.view.AudioExoConfigActivity;
import com.allalio.goliazapp.activities.audios.audioexolist.view.AudioExoListFragment;
import com.allalio.goliazapp.audio.AudioActivService;
import com.allalio.goliazapp.questions.model.QuestionsItem;
import com.allalio.goliazapp.save.SaveConfig;
import com.allalio.goliazapp.save.view.SaveActivityKt;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

import org.junit.Test;

/** Audio workouts: list (170) → config → play → questions or save (171). */
public class AudioWorkoutTest extends ServiceScreenTestSupport {

    @Test
    public void audioWorkoutPlaysItsDownloadedAudioAndGoesToSave() throws Exception {
        AudioActivity play = openPlayScreen("Plank Challenge");
        // The first tap downloads the audio; once it is stored the button reads start.
        play.findViewById(R.id.start_stop).performClick();
        await(() -> ((BlackAndWhiteButton) play.findViewById(R.id.start_stop)).getTitle().equals(play.getString(R.string.start)));

        // The first start warns that calls will interrupt; after that the audio plays to its end.
        play.findViewById(R.id.start_stop).performClick();
        assertTrue(dialogShows(play.getString(R.string.warning_phone_interruption)));
        answer(AlertDialog.BUTTON_POSITIVE);
        for (int i = 0; i < 8 && !play.isFinishing(); i++) { Thread.sleep(1050); pass(3); }

        // Its question asks about form; the answer goes with the report (171) to the save screen.
        Intent save = answerQuestions(nextStarted(), "Perfect");
        assertEquals(SaveActivityKt.class.getName(), save.getComponent().getClassName());
        QuestionsItem item = save.getParcelableExtra(SaveConfig.EXTRA_ACTIV);
        assertEquals(171, item.getRequestCode());
        assertTrue(item.getRt(app).getParams().get("reports").toString().contains("\"answer\":20111"));
    }

    @Test
    public void aPlayScreenDestroyedForARotationReleasesItsServiceConnection() throws Exception {
        AudioActivity play = openPlayScreen("Plank Challenge");
        // Destroyed without finishing, as on a rotation: the service runs on for the new screen, and this one lets go of it.
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(play);
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(connection));
    }

    @Test
    public void twoVoiceAudioWorkoutPlaysTheChosenVoiceAndGoesToSave() throws Exception {
        AudioActivity play = openPlayScreen("Push-up Ladder");
        // No voice is stored yet: the first tap offers both; the chosen one is fetched on a new service.
        BlackAndWhiteButton start = play.findViewById(R.id.start_stop);
        start.performClick();
        assertTrue(dialogShows("Voice B"));
        answerWithNewService(AlertDialog.BUTTON_NEGATIVE, AudioActivService.class);
        await(() -> start.getTitle().equals(play.getString(R.string.start)));

        start.performClick();
        answer(AlertDialog.BUTTON_POSITIVE);
        for (int i = 0; i < 10 && !play.isFinishing(); i++) { Thread.sleep(1050); pass(3); }
        // It asks for the push-ups done and the form, and is saved (171).
        Intent save = answerQuestions(nextStarted(), "20", "Perfect");
        assertEquals("200", save.<QuestionsItem>getParcelableExtra(SaveConfig.EXTRA_ACTIV).getRt(app).getParams().get("id").toString());
        save(save);
    }

    /** Signed in, opens the list's workout of that name and goes on from its config to the play screen, bound to its service. */
    private AudioActivity openPlayScreen(String name) throws Exception {
        logIn("a@a.com", "a");
        AudioExoConfigActivity config = launch(AudioExoConfigActivity.class, fromList(new AudioExoListFragment(), name));
        config.findViewById(R.id.nextBtn).performClick();
        return runScreen(nextStarted(), AudioActivService.class);
    }
}
