/*
 * A single test runs the exercise service for a time-limited exercise, driving it through its
 * binder. The exercise helper loads exercises and builds one from the first match for a category
 * and type. The test starts the service, binds an Output that records countdown values and the
 * finish time, and starts the timer with a 3-second limit. It then advances the clock: after four
 * ticks the countdown 3, 2, 1, 0 has passed, a foreground notification is up, and at most six more
 * ticks must report a finish of 3.
 */
package com.allalio.goliazapp.workouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.activities.exercises.ExoNotificationView;
import com.allalio.goliazapp.activities.exercises.ExoService;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.session.data.manager.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The exercise service that runs a single exercise, driven through its binder as the exercise screen drives it. */
public class ExerciseTimerTest extends AppTestSupport {

    /** The exercises the server lists (20) that are of the given category and type. */
    static Exercise exercise(int category, int type) {
        ExoManager exos = DataManager.getManager(ExoManager.class);
        exos.requestExos();
        // This waits until at least one exercise matches; get(0) would fail on an empty result.
        await(() -> !exos.getExoByCategoryAndType(category, type).isEmpty());
        return new Exercise(exos.getExoByCategoryAndType(category, type).get(0));
    }

    /** A time-limited exercise counts down 3-2-1, runs with its notification up, and stops itself at the limit. */
    @Test
    public void timeLimitedExerciseCountsDownAndStopsItself() throws Exception {
        // The raw tones play through MediaPlayer; the device would know their length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        logIn("a@a.com", "a");
        Exercise exo = exercise(Exercise.CATEGORY_EXO, Exercise.TYPE_EXO_TIME_LIMIT);
        // The value of 3 matches the 3 passed to startTimer, and finish is expected to report 3.
        exo.setValue(3);
        Intent intent = ExoService.getStartingIntent(app, exo, false);
        // The service is created and given a start command before onBind, as the system would do.
        ExoService service = Robolectric.buildService(ExoService.class, intent).create().startCommand(0, 1).get();
        ExoService.LocalBinder binder = (ExoService.LocalBinder) service.onBind(intent);
        List<Integer> countdown = new ArrayList<>();
        // A one-element array lets the anonymous Output write the value; -1 means finish has not
        // been called.
        int[] finished = {-1};
        binder.bind(new ExoService.Output() {
            @Override public void beepChanged(boolean enabled) { }
            @Override public void finish(int time) { finished[0] = time; }
            @Override public void onCountDown(int cd) { countdown.add(cd); }
            @Override public void onPreStart() { }
            @Override public void onTimeUpdate(int time) { }
        });
        // Android 12 and later reject a PendingIntent that declares no mutability flag.
        PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        binder.startTimer(3, false, pi, new ExoNotificationView(app, exo.getName(), 0, false, false, 3));
        shadowOf(Looper.getMainLooper()).idle();
        // Once the main looper is idle but before any tick, only the countdown may be under way.
        assertFalse(binder.hasStarted());

        // Four one-second ticks cover the counts 3, 2, 1 and 0.
        tick(4);
        assertTrue(countdown.toString(), countdown.containsAll(List.of(3, 2, 1, 0)));
        assertTrue(binder.hasStarted());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // At most six more seconds pass, and the loop stops as soon as finish has set a value.
        for (int i = 0; i < 6 && finished[0] < 0; i++) tick(1);
        assertEquals(3, finished[0]);
    }
}
