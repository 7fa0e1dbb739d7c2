package com.allalio.goliazapp.train2;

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
import com.allalio.goliazapp.questions.view.FinalQuestionsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** The Training part 2 screens run with a service bound to them; this starts both as the system would. */
abstract class Train2TestSupport extends AppTestSupport {

    /** Services started here are stopped after the test, as the screens stop them. */
    private final List<ServiceController<?>> services = new ArrayList<>();

    @After
    public void stopServices() {
        for (ServiceController<?> s : services) s.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Starts the screen an intent names with the service it runs on, created, bound and started as the system would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    <A extends Activity> A runScreen(Intent intent, Class<? extends Service> serviceClass) throws ClassNotFoundException {
        ServiceController<?> service = Robolectric.buildService(serviceClass).create();
        services.add(service);
        ComponentName name = new ComponentName(app, serviceClass);
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.get().onBind(new Intent().setComponent(name)));
        ActivityController<A> screen = Robolectric.buildActivity((Class) Class.forName(intent.getComponent().getClassName()), intent).create();
        service.get().onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        return screen.start().resume().visible().get();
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
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        RecyclerView rows = list.getView().findViewById(R.id.rv);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        tap(rows, name);
        return nextStarted();
    }

    /** Answers the first question of the questions screen from its list, then goes on to the next screen. */
    Intent answerQuestions(Intent questionsScreen, String answer) {
        FinalQuestionsActivity questions = launch(FinalQuestionsActivity.class, questionsScreen);
        ((RecyclerView) questions.findViewById(R.id.rv_questions)).getChildAt(0).performClick();
        pass(1);
        for (Fragment f : questions.getSupportFragmentManager().getFragments()) {
            if (!(f instanceof DialogFragment)) continue;
            tap(f.getView().findViewById(R.id.rv), answer);
            f.getView().findViewById(R.id.text_ok).performClick();
        }
        pass(1);
        questions.findViewById(R.id.nextBtn).performClick();
        return nextStarted();
    }

    /** Lays a list out whole and taps the row that shows the text. */
    static void tap(RecyclerView rows, String text) {
        rows.measure(0, 0);
        rows.layout(0, 0, 360, 20000);
        for (int i = 0; i < rows.getChildCount(); i++) if (shows(rows.getChildAt(i), text)) rows.getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a button of the dialog on top. */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
