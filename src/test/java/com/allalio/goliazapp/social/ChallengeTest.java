package com.allalio.goliazapp.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import com.allalio.goliazapp.campaign.CampaignActivity;
import android.content.ComponentName;
import com.allalio.goliazapp.audio.AudioActivService;
import org.robolectric.android.controller.ServiceController;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import org.robolectric.shadows.ShadowDialog;
import com.allalio.goliazapp.activities.audios.audioactivity.view.AudioActivity;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;
import java.time.Duration;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.challenges.activities.ChallengeQuestionsActivity;
import com.allalio.goliazapp.challenges.activities.ChallengeTabataActivity;
import com.allalio.goliazapp.challenges.activities.ChallengeTicketActivity;
import com.allalio.goliazapp.challenges.activities.ChallengesListActivity;
import com.allalio.goliazapp.challenges.managers.ChallengesManager;
import com.allalio.goliazapp.challenges.model.Challenge;
import com.allalio.goliazapp.save.view.SaveActivityKt;
import com.allalio.goliazapp.main.view.MainActivity;
import com.allalio.goliazapp.main.navigation.view.MainNavigationFragment;
import com.allalio.goliazapp.training.models.ChallengeStatus;
import com.allalio.goliazapp.training.view.challenges.ChallengeStatusFragment;

import com.allalio.goliazapp.challenges.activities.day_details.view.ChallengeDayActivity;
import com.allalio.goliazapp.challenges.activities.initial_duties.models.InitialDutiesItem;
import com.allalio.goliazapp.challenges.activities.initial_duties.view.ChallengeInitialDutiesActivity;
import com.allalio.goliazapp.challenges.activities.initial_duties.view.adapter.InitialDutiesAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.FeedArea;

public class ChallengeTest extends SocialTestSupport {

    /** The Training tab's challenge cards: closed, subscribers only (to the Coach tab), and open (85), joined with 81. */
    @Test
    public void trainingCardsOpenJoinOrRefuse() {
        logIn("a@a.com", "a");
        MainActivity main = mainOn(1);

        View winter = card(main, "Winter Challenge");
        // The pager is as tall as its tallest page, so a card is not cut to part of its height.
        View page = (View) winter.getParent();
        assertTrue(page.getHeight() >= page.getMinimumHeight());
        winter.performClick();
        assertTrue(message().contains("Winter Challenge"));
        drain();
        card(main, "Strength Block").performClick();
        confirm();
        await(() -> nav(main).getCurrentIndex() == 2);

        RecyclerView rv = join(main);
        assertEquals(7, rv.getAdapter().getItemCount());
    }

    /** Each day opens its duty screen from the day's Start: initial duties, audio, tabata, all-in-a-row and workout (the ticket day: initialDutiesReportEachResult). */
    @Test
    public void daysStartTheirDutyScreens() {
        logIn("a@a.com", "a");
        MainActivity main = mainOn(1);
        RecyclerView rv = join(main);
        List<String> opened = new ArrayList<>();
        for (int day : new int[]{1, 2, 3, 4, 6}) {
            row(rv, day).performClick();
            ChallengeDayActivity screen = launch(ChallengeDayActivity.class, started(ChallengeDayActivity.class));
            drain();
            screen.findViewById(R.id.startBtn).performClick();
            Intent duty = nextRun();
            opened.add(duty == null ? "-" : duty.getComponent().getShortClassName());
        }
        assertEquals(List.of(".challenges.activities.initial_duties.view.ChallengeInitialDutiesActivity", ".activities.audios.audioactivity.view.AudioActivity",
                ".challenges.activities.ChallengeTabataActivity", ".challenges.activities.ChallengeAIRListActivity",
                ".activities.workout.activity.view.WorkoutActivity"), opened);
    }

    /** After a day's duty come its questions (a selection lists its answers), then the save screen, which reports the day (82). */
    @Test
    public void questionsThenSaveReportsTheDay() {
        logIn("a@a.com", "a");
        ChallengesManager manager = DataManager.getManager(ChallengesManager.class);
        manager.load();
        await(manager::isLoaded);
        Challenge challenge = manager.getValues().stream().filter(c -> "Spring Kick-off".equals(c.getName())).findFirst().get();
        new Challenge.Post(challenge, challenge.getDays().get(1), 600).startNextActivity(Robolectric.buildActivity(Activity.class).setup().get());
        ChallengeQuestionsActivity questions = launch(ChallengeQuestionsActivity.class, nextStarted());
        questions.findViewById(R.id.text_start).performClick();
        assertTrue(message().contains(questions.getString(R.string.challenge_questions_incomplete)));

        row(questions.findViewById(R.id.rv_questions), 0).performClick();
        await(() -> true);
        View dialog = questions.getSupportFragmentManager().getFragments().get(0).getView();
        RecyclerView answers = dialog.findViewById(R.id.rv);
        assertEquals(3, answers.getAdapter().getItemCount());
        row(answers, 2).performClick();
        dialog.findViewById(R.id.text_ok).performClick();
        questions.findViewById(R.id.text_start).performClick();

        SaveActivityKt save = launch(SaveActivityKt.class, nextStarted());
        save.findViewById(R.id.saveBtn).performClick();
        String done = "Spring Kick-off - Day 2 Audio core";
        await(() -> !FeedArea.posts(p -> done.equals(p.title)).isEmpty());
    }

    /** The initial duties take a result per duty, each reported with 82; with both done the day is done, Next opens the save screen, and the ticket day, its value taken from them, runs through its exercises to its finish and its save screen, which reports it done (82). */
    @Test
    public void initialDutiesReportEachResult() throws Exception {
        logIn("a@a.com", "a");
        RecyclerView days = join(mainOn(1));
        row(days, 1).performClick();
        launch(ChallengeDayActivity.class, started(ChallengeDayActivity.class)).findViewById(R.id.startBtn).performClick();
        ChallengeInitialDutiesActivity screen = launch(ChallengeInitialDutiesActivity.class, started(ChallengeInitialDutiesActivity.class));
        InitialDutiesAdapter adapter = (InitialDutiesAdapter) ((RecyclerView) screen.findViewById(R.id.recycler)).getAdapter();
        await(() -> adapter.getItems().stream().filter(i -> !i.isHeader()).count() == 2);
        List<InitialDutiesItem> duties = adapter.getItems().stream().filter(i -> !i.isHeader()).collect(Collectors.toList());
        ChallengesManager manager = DataManager.getManager(ChallengesManager.class);

        screen.sendDuty("25", duties.get(0));
        // The report may queue behind the feed reload that joining started; its row shows the value once answered.
        await(() -> adapter.getItems().stream().anyMatch(i -> i.getDoneValue() == 25) && !manager.isLoading());
        screen.findViewById(R.id.saveBtn).performClick();
        assertTrue(message().contains(screen.getString(R.string.challenges_dialog_message_duties_incompleted)));
        screen.showTimeDialog(duties.get(1));
        screen.setTime("01:30", 90, 0);
        String done = "Spring Kick-off - Day 1 Initial test";
        await(() -> !FeedArea.posts(p -> done.equals(p.title)).isEmpty() && !manager.isLoading());
        screen.findViewById(R.id.saveBtn).performClick();
        assertNotNull(started(SaveActivityKt.class));

        // The ticket day takes the push-ups done as its value once the list is refreshed.
        ((ChallengesListActivity) days.getContext()).onRefresh();
        await(() -> !manager.isLoading() && manager.getValues().stream().anyMatch(c -> c.getDays() != null && c.getDays().size() == 6 && c.getDays().get(4).getUser_value() != null));
        row(days, 5).performClick();
        ChallengeDayActivity ticket = launch(ChallengeDayActivity.class, started(ChallengeDayActivity.class));
        await(() -> DataManager.getManager(ExoManager.class).isLoaded());
        ticket.findViewById(R.id.startBtn).performClick();
        Activity run = bound(ChallengeTicketActivity.class, started(ChallengeTicketActivity.class));
        run.findViewById(R.id.text_start).performClick();
        for (int i = 0; i < 20 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()); i++) {
            tick(1); // a move blocks the next for a few seconds
            run.findViewById(R.id.view_right).performClick();
        }
        assertTrue(message().contains(run.getString(R.string.challenges_audio_end)));
        Intent next = null;
        for (int i = 0; i < 20 && next == null; i++) { // the service refuses to stop while the move onto the ticket still blocks
            tick(1);
            run.findViewById(R.id.view_right).performClick();
            confirm();
            next = nextRun();
        }
        answerAndSave(next, "Spring Kick-off - Day 5 Tickets");
    }

    /** The tabata day counts its rounds and rests down on the service's clock to its end; the save screen reports the day done (82). */
    @Test
    public void tabataDayPlayedToItsEnd() throws Exception {
        logIn("a@a.com", "a");
        Activity run = startDay(3, ChallengeTabataActivity.class);
        run.findViewById(R.id.text_start).performClick();
        Intent next = null;
        for (int i = 0; i < 30 && next == null; i++) {
            tick(1);
            next = nextRun();
        }
        answerAndSave(next, "Spring Kick-off - Day 3 Tabata");
    }

    /** The audio day downloads its audio and plays it to its end; its question, then the save screen, reports the day done (82). */
    @Test
    public void audioDayPlayedToItsEnd() throws Exception {
        logIn("a@a.com", "a");
        Activity play = startDay(2, AudioActivity.class);
        play.findViewById(R.id.start_stop).performClick();
        await(() -> ((BlackAndWhiteButton) play.findViewById(R.id.start_stop)).getTitle().equals(play.getString(R.string.start)));
        play.findViewById(R.id.start_stop).performClick();
        confirm();
        for (int i = 0; i < 8 && !play.isFinishing(); i++) {
            Thread.sleep(1050);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        answerAndSave(nextRun(), "Spring Kick-off - Day 2 Audio core");
    }

    /** Joins the open challenge, opens day n and its Start, and runs the duty screen it starts bound to its service, as the system would. */
    private Activity startDay(int n, Class<? extends Activity> screen) throws Exception {
        RecyclerView days = join(mainOn(1));
        row(days, n).performClick();
        ChallengeDayActivity day = launch(ChallengeDayActivity.class, started(ChallengeDayActivity.class));
        drain();
        day.findViewById(R.id.startBtn).performClick();
        return bound(screen, started(screen));
    }

    /** Starts a run screen, then its service from the intent the screen started it with, and binds them as the system would. */
    private Activity bound(Class<? extends Activity> screen, Intent intent) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        if (screen == AudioActivity.class) { // it binds as it is created
            ServiceController<AudioActivService> service = Robolectric.buildService(AudioActivService.class).create();
            ComponentName name = new ComponentName(app, AudioActivService.class);
            shadowOf(app).setComponentNameAndServiceForBindService(name, service.get().onBind(new Intent().setComponent(name)));
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, intent).create();
            service.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
            return c.start().resume().visible().get();
        }
        return running(screen, intent);
    }

    /** The next screen started, passing over the campaign pop-up that the feed's first answer opens. */
    private Intent nextRun() {
        Intent next = nextStarted();
        return next != null && next.getComponent().getClassName().equals(CampaignActivity.class.getName()) ? nextStarted() : next;
    }

    /** Answers the day's question (on the challenge's or the audio's questions screen) if it has one, saves, and waits for the server's day-done post. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private void answerAndSave(Intent next, String done) throws Exception {
        assertNotNull(next);
        if (next.getComponent().getClassName().endsWith("QuestionsActivity")) {
            AppCompatActivity questions = (AppCompatActivity) launch((Class) Class.forName(next.getComponent().getClassName()), next);
            row(questions.findViewById(R.id.rv_questions), 0).performClick();
            await(() -> true);
            for (Fragment f : questions.getSupportFragmentManager().getFragments()) {
                if (!(f instanceof DialogFragment)) continue;
                row(f.getView().findViewById(R.id.rv), 1).performClick();
                f.getView().findViewById(R.id.text_ok).performClick();
            }
            await(() -> true);
            View go = questions.findViewById(R.id.text_start);
            (go != null ? go : questions.findViewById(R.id.nextBtn)).performClick();
            next = nextStarted();
        }
        SaveActivityKt save = launch(SaveActivityKt.class, next);
        save.findViewById(R.id.saveBtn).performClick();
        await(() -> !FeedArea.posts(p -> done.equals(p.title)).isEmpty());
    }

    /** Opens the open challenge's home from its Training card (85) and joins it (81); returns its laid-out list. */
    private RecyclerView join(MainActivity main) {
        View card = card(main, "Spring Kick-off");
        drain();
        card.performClick();
        ChallengesListActivity list = launch(ChallengesListActivity.class, started(ChallengesListActivity.class));
        RecyclerView rv = list.findViewById(R.id.recycler);
        await(() -> rv.getAdapter().getItemCount() == 1);
        row(rv, 0).findViewById(R.id.image_fistbump).performClick();
        confirm();
        await(() -> rv.getAdapter().getItemCount() == 7);
        return rv;
    }

    static MainNavigationFragment nav(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f instanceof MainNavigationFragment) return (MainNavigationFragment) f;
        return null;
    }

    /** The card of the named challenge in the Training tab's pager, brought into view. */
    static View card(MainActivity main, String name) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ViewPager pager = main.findViewById(R.id.challengesPager);
            for (int i = 0; pager != null && pager.getAdapter() != null && i < pager.getAdapter().getCount(); i++) {
                pager.setCurrentItem(i, false);
                await(() -> true);
                View card = find(main.getSupportFragmentManager(), name);
                if (card != null) return card;
            }
            await(() -> true);
        }
        throw new AssertionError("no card " + name);
    }

    private static View find(FragmentManager fm, String name) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof ChallengeStatusFragment && f.getView() != null) {
                ChallengeStatus status = f.requireArguments().getParcelable("EXTRA_CHALLENGE");
                if (name.equals(status.getName())) return f.getView().findViewById(R.id.card_challenge_1);
            } else if (f.isAdded()) {
                View card = find(f.getChildFragmentManager(), name);
                if (card != null) return card;
            }
        }
        return null;
    }
}
