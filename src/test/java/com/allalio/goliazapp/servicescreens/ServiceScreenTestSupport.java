package com.allalio.goliazapp.servicescreens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.main.view.MainActivity;
import com.allalio.goliazapp.main.navigation.view.MainNavigationFragment;
import com.allalio.goliazapp.questions.view.FinalQuestionsActivity;
import com.allalio.goliazapp.save.data.SaveManager;
import com.allalio.goliazapp.save.view.SaveActivityKt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The Training screens that run with a service bound to them (audio, strength, supersets, running and cycling, weights); this starts both as the system would. */
abstract class ServiceScreenTestSupport extends AppTestSupport {

    /** Services started here are stopped after the test, as the screens stop them. */
    private final List<ServiceController<?>> services = new ArrayList<>();

    @After
    public void stopServices() {
        for (ServiceController<?> s : services) s.destroy();
        services.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Starts the screen an intent names with the service it runs on, created, bound and started as the system would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    <A extends Activity> A runScreen(Intent intent, Class<? extends Service> serviceClass) throws ClassNotFoundException {
        ServiceController<?> service = bindable(serviceClass);
        services.add(service);
        ActivityController<A> screen = Robolectric.buildActivity((Class) Class.forName(intent.getComponent().getClassName()), intent).create();
        start(service);
        return screen.start().resume().visible().get();
    }

    /** A created service that the next bindService to its class reaches. */
    private ServiceController<?> bindable(Class<? extends Service> serviceClass) {
        ServiceController<?> service = Robolectric.buildService(serviceClass).create();
        ComponentName name = new ComponentName(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.get().onBind(new Intent().setComponent(name)));
        return service;
    }

    /** Starts the service with the intent a screen last started its class with. */
    private void start(ServiceController<?> service) {
        ComponentName name = new ComponentName(app, service.get().getClass());
        Intent started = null;
        // Intents the earlier screens sent their services, and the screen's earlier starts, may still be queued before this one.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) if (i.getComponent().equals(name)) started = i;
        service.get().onStartCommand(started, 0, 1);
    }

    /** Clicks a dialog's button on which the screen stops its service and starts a new one, and runs them as the system does. */
    void answerWithNewService(int button, Class<? extends Service> serviceClass) {
        ServiceController<?> next = bindable(serviceClass);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The button's message runs the screen's listener; the new service starts before the screen's bind reaches it.
        shadowOf(Looper.getMainLooper()).runOneTask();
        start(next);
        stopServices();
        services.add(next);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Whether the dialog on top shows the text. */
    static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Shows a Training list in a host screen, as the tab shows it, and taps the row that names the item. */
    Intent fromList(Fragment list, String name) {
        return fromList(list, R.id.rv, name);
    }

    Intent fromList(Fragment list, int rowsId, String name) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        tapRow(list, rowsId, name);
        return nextStarted();
    }

    /** Waits for a Training list's rows and taps the one that names the item. */
    static void tapRow(Fragment list, int rowsId, String name) {
        RecyclerView rows = list.getView().findViewById(rowsId);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        tap(rows, name);
    }

    /** The screen on top of the main screen's selected tab. */
    static Fragment shownTab(MainActivity main) {
        return ((MainNavigationFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).getCurrentFragment();
    }

    /** Sends what the save screen an intent opens holds, and waits for the server's answer to it. */
    void save(Intent saveScreen) {
        SaveManager manager = DataManager.getManager(SaveManager.class);
        Object before = manager.getValues().isEmpty() ? null : manager.getValues().iterator().next();
        launch(SaveActivityKt.class, saveScreen).findViewById(R.id.saveBtn).performClick();
        await(() -> !manager.getValues().isEmpty() && manager.getValues().iterator().next() != before);
    }

    /** Answers the questions of the questions screen in order, from their lists or typed in, then goes on to the next screen. */
    Intent answerQuestions(Intent questionsScreen, String... answers) {
        FinalQuestionsActivity questions = launch(FinalQuestionsActivity.class, questionsScreen);
        for (int i = 0; i < answers.length; i++) {
            ((RecyclerView) questions.findViewById(R.id.rv_questions)).getChildAt(i).performClick();
            pass(1);
            for (Fragment f : questions.getSupportFragmentManager().getFragments()) {
                if (!(f instanceof DialogFragment)) continue;
                // A question without a list of values takes the number typed in.
                if (f.getView().findViewById(R.id.rv) == null) ((TextView) f.getView().findViewById(R.id.edit_text)).setText(answers[i]);
                else tap(f.getView().findViewById(R.id.rv), answers[i]);
                f.getView().findViewById(R.id.text_ok).performClick();
            }
            pass(1);
        }
        questions.findViewById(R.id.nextBtn).performClick();
        return nextStarted();
    }

    /** Lays a list out whole and taps the row that shows the text. */
    static void tap(RecyclerView rows, String text) {
        rows.measure(0, 0);
        rows.layout(0, 0, rows.getLayoutManager().canScrollHorizontally() ? 20000 : 360, 20000);
        for (int i = 0; i < rows.getChildCount(); i++) if (shows(rows.getChildAt(i), text)) rows.getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of the dialog on top. */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
