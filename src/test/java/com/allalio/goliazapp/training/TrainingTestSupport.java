package com.allalio.goliazapp.training;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.main.navigation.view.MainNavigationFragment;
import com.allalio.goliazapp.main.view.MainActivity;
import com.allalio.goliazapp.save.view.SaveActivityKt;
import com.allalio.goliazapp.splash.view.SplashActivity;
import com.allalio.goliazapp.training.view.kt.TrainingFragmentKt;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;

import stubs.server.Account;
import stubs.server.Store;
import stubs.server.TrainingArea;

/** Drives the training screens as a user does: rows, buttons and taps, and the run screens bound to their services. */
abstract class TrainingTestSupport extends AppTestSupport {

    /** A plain screen, the context the app's routers start the next screen from. */
    static androidx.appcompat.app.AppCompatActivity screen() {
        return Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
    }

    /** The first view under v that shows the text, ignoring case. */
    static View withText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equalsIgnoreCase(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Scrolls the list of a list screen (view id rv) to the row that shows the name, and clicks it. */
    static void clickRow(Activity a, String name) {
        clickRow(a.getWindow().getDecorView(), name);
    }

    /** Clicks the row that shows the name in the list (view id rv) under root. */
    static void clickRow(View root, String name) {
        await(() -> {
            RecyclerView rv = root.findViewById(R.id.rv);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0;
        });
        RecyclerView rv = root.findViewById(R.id.rv);
        for (int i = 0; i < rv.getAdapter().getItemCount() && withText(rv, name) == null; i++) {
            rv.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
        }
        rv.findContainingItemView(withText(rv, name)).performClick();
    }

    /** The screen on top of the main screen's selected tab. */
    static Fragment shown(MainActivity main) {
        return ((MainNavigationFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getCurrentFragment();
    }

    /** A signed-in start through the splash, with the Training tab selected. */
    protected MainActivity trainingTab() {
        logIn("a@a.com", "a");
        launch(SplashActivity.class, SplashActivity.getStartIntent(app));
        MainActivity main = launch(MainActivity.class, nextStarted());
        main.findViewById(R.id.item_training).performClick();
        await(() -> shown(main) instanceof TrainingFragmentKt);
        closeCampaignPopUp();
        return main;
    }

    /** A best time the server holds for the user's workout, as an earlier run of it would have left. */
    @SuppressWarnings("unchecked")
    static void bestTime(String email, int workoutId, int seconds) throws ReflectiveOperationException {
        Method log = TrainingArea.class.getDeclaredMethod("log", Account.class);
        log.setAccessible(true);
        Object userLog = log.invoke(null, Store.get().byEmail(email));
        Field bests = userLog.getClass().getDeclaredField("wodBests");
        bests.setAccessible(true);
        ((Map<Integer, Integer>) bests.get(userLog)).put(workoutId, seconds);
    }

    /** The saves the server stored for the one user that trained, newest first. */
    @SuppressWarnings("unchecked")
    static List<JsonObject> saves() {
        try {
            Field logs = TrainingArea.class.getDeclaredField("LOGS");
            logs.setAccessible(true);
            Map<?, ?> byUser = (Map<?, ?>) logs.get(null);
            if (byUser.isEmpty()) return new ArrayList<>();
            Object log = byUser.values().iterator().next();
            Field saves = log.getClass().getDeclaredField("saves");
            saves.setAccessible(true);
            return (List<JsonObject>) saves.get(log);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps Save on the save screen; returns what the server stored. */
    static JsonObject saved(SaveActivityKt save) {
        save.findViewById(R.id.saveBtn).performClick();
        await(() -> !saves().isEmpty());
        return saves().get(0);
    }
}
