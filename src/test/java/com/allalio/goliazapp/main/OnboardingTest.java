/*
 * Drives a new user through the onboarding steps and checks what the stub server stores and which
 * screen each step starts. `start()` adds a user whose onboarding is unfinished, logs in and
 * follows the splash to the first step. `next()` takes the intent the previous click started,
 * checks its target class and launches it, so the steps are clicked through in order. Answers are
 * checked on the store's Account record. The last-step test flips that record's completion flag to
 * choose the server's answer.
 */
package com.allalio.goliazapp.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.gtg.data.GtgManager;
import com.allalio.goliazapp.main.view.MainActivity;
import com.allalio.goliazapp.onboarding.gtg.view.KtOnboardingGtgActivity;
import com.allalio.goliazapp.onboarding.onboarding_four.view.OnboardingThreeActivity;
import com.allalio.goliazapp.onboarding.onboarding_one.view.OnboardingOneActivity;
import com.allalio.goliazapp.onboarding.onboarding_three.view.OnboardingFourActivity;
import com.allalio.goliazapp.onboarding.onboarding_two.view.OnboardingTwoActivity;
import com.allalio.goliazapp.session.data.manager.SessionManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.Account;
import stubs.server.Store;

public class OnboardingTest extends ShellTestSupport {

    /** A user who never finished the onboarding is sent to its first step by the splash. */
    private OnboardingOneActivity start() {
        Store.get().addUser("Dana Reyes", "d@d.com", "d");
        logIn("d@d.com", "d");
        Intent next = fromSplash();
        assertEquals(OnboardingOneActivity.class.getName(), next.getComponent().getClassName());
        return launch(OnboardingOneActivity.class, next);
    }

    /**
     * `nextStarted` is read once, so the previous click must already have started this step; a
     * null intent fails on `getComponent`.
     */
    private <T extends Activity> T next(Class<T> screen) {
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return launch(screen, next);
    }

    /** Gender, level, goal, theme and an official group reach the server, then the main screen opens on Training. */
    @Test
    public void answersAreSentThenTrainingTabOpens() {
        OnboardingOneActivity one = start();
        // Choosing woman is what later stores gender "f".
        click(one, R.id.text_woman);
        click(one, R.id.text_next);
        // The level step is left at its default, which is why only a level of at least 1 is
        // asserted.
        click(next(OnboardingTwoActivity.class), R.id.text_next);
        OnboardingThreeActivity goal = next(OnboardingThreeActivity.class);
        // Box one first, then box three, with Next tapped before box one has finished shrinking.
        goal.findViewById(R.id.checkbox_container_one).findViewById(R.id.checkbox_container).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        goal.findViewById(R.id.checkbox_container_three).findViewById(R.id.checkbox_container).performClick();
        // The stored goal is 3, the box picked last, even though box one's animation is still
        // running.
        click(goal, R.id.text_next);
        OnboardingFourActivity theme = next(OnboardingFourActivity.class);
        // The dark choice is what stores theme "dark".
        click(theme, R.id.dark_mode_container);
        click(theme, R.id.text_next);
        KtOnboardingGtgActivity groups = next(KtOnboardingGtgActivity.class);
        // Waits for the group image, which exists only once the groups have loaded.
        await(() -> groups.findViewById(R.id.iV) != null);
        // Picking the shown group gives the account a group id above 0.
        click(groups, R.id.iV);
        click(groups, R.id.nextTv);
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A default of -1 makes a missing extra fail instead of reading as tab 0.
        assertEquals(1, main.getIntExtra("EXTRA_SELECT_POSITION", -1));
        Account d = account("d@d.com");
        assertTrue(d.onboardingComplete);
        assertEquals("f", d.gender);
        assertEquals("dark", d.theme);
        assertEquals(3, d.fitnessGoal);
        assertTrue(d.fitnessLevel >= 1);
        assertTrue(d.gtgId > 0);
    }

    /** Going back from the first step ends the session. */
    @Test
    public void backOnFirstStepLogsOut() {
        OnboardingOneActivity one = start();
        // The session ends asynchronously, hence the wait below rather than a direct check.
        one.onBackPressed();
        SessionManager session = DataManager.getManager(SessionManager.class);
        await(() -> !session.isLoggedIn());
    }

    /** The last step stays with an error when the server refuses the answers, and goes on when it says they were already sent; the closed step leaves the groups manager. */
    @Test
    public void serverAnswerDecidesTheLastStep() {
        // Launches the last step directly, skipping the others, while the account is still marked
        // unfinished, so the server refuses the first tap.
        Account d = Store.get().addUser("Dana Reyes", "d@d.com", "d");
        logIn("d@d.com", "d");
        KtOnboardingGtgActivity groups = launch(KtOnboardingGtgActivity.class, new Intent(app, KtOnboardingGtgActivity.class));
        click(groups, R.id.nextTv);
        await(() -> ShadowDialog.getLatestDialog() != null);
        // The refusal shows a dialog and starts no screen.
        assertNull(nextStarted());
        // With the stored flag set, the second tap is answered as already sent and moves on to the
        // main screen.
        d.onboardingComplete = true;
        click(groups, R.id.nextTv);
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        GtgManager gtg = DataManager.getManager(GtgManager.class);
        // Running `onDestroy` through the instrumentation must remove the step's listener from the
        // shared groups manager.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(groups);
        assertFalse(gtg.hasListeners());
    }
}
