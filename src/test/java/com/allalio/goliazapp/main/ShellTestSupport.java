package com.allalio.goliazapp.main;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.main.navigation.view.MainNavigationFragment;
import com.allalio.goliazapp.main.view.MainActivity;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.splash.view.SplashActivity;
import com.allalio.goliazapp.users.User;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;

import stubs.server.Account;
import stubs.server.Store;

/** Logs a seed user in through the app's own SessionManager, as the login screen does. */
abstract class ShellTestSupport extends AppTestSupport {

    /** Lets the requests a screen started finish here, so none answers into the next test. */
    @After
    public void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
    }

    /** Clicks a view and lets the main looper run, as a real tap gives ButterKnife's debounce a frame. */
    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected User login(String email, String password) {
        logIn(email, password);
        return DataManager.getManager(SessionManager.class).getUser();
    }

    protected static Account account(String email) {
        return Store.get().byEmail(email);
    }

    /** Starts the app as the launcher does and follows the splash to the next screen. */
    protected Intent fromSplash() {
        launch(SplashActivity.class, SplashActivity.getStartIntent(app));
        return nextStarted();
    }

    /** A signed-in start: the splash opens the main screen. */
    protected MainActivity openMain() {
        Intent next = fromSplash();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return launch(MainActivity.class, next);
    }

    /** The screen on top of the selected tab. */
    protected static Fragment shown(MainActivity main) {
        return ((MainNavigationFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getCurrentFragment();
    }

    /** Waits for the next screen the app starts. */
    protected Intent started() {
        Intent[] next = {null};
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for a shown row whose text view reads the text, and returns the row. */
    protected static View rowWith(RecyclerView list, int textId, String text) {
        View[] found = {null};
        await(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView t = list.getChildAt(i).findViewById(textId);
                if (t != null && t.getText().toString().equals(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for row i of a list and returns its view. */
    protected static View row(RecyclerView list, int i) {
        await(() -> list.findViewHolderForAdapterPosition(i) != null);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }
}
