package com.allalio.goliazapp.train2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.allalio.goliazapp.AppTestSupport;
import com.allalio.goliazapp.activities.crosstraining.list.data.remote.CrosstrainingManager;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.crosstraining.notification.exo.CrossExoNotificationView;
import com.allalio.goliazapp.activities.crosstraining.notification.wod.CrossWodNotificationView;
import com.allalio.goliazapp.activities.crosstraining.service.CrossExoService;
import com.allalio.goliazapp.activities.crosstraining.service.CrossExoTrackService;
import com.allalio.goliazapp.activities.crosstraining.service.CrossWodService;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.save.data.SaveManager;
import com.allalio.goliazapp.session.data.manager.SessionManager;

import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.server.TrainingArea;

/**
 * Running and cycling on positions fed to the platform's GPS provider: the WOD service the run
 * screen binds to, driven through its binder as the screen drives it.
 */
public class RunningCyclingTest extends AppTestSupport {

    private double lat = 41.0;

    private void allowGps() {
        // The cues are short tones; Robolectric's player needs their length to play them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private ShadowLocationManager gps() {
        return shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
    }

    /** One fix, metres north of the last one, with the given accuracy radius. */
    private void fix(double metres, float accuracy) {
        lat += metres / 111_195d;
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(2.0);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        gps().simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Services started here are stopped after the test, as the run screen stops them. */
    private final List<ServiceController<?>> services = new ArrayList<>();

    private <S extends android.app.Service> ServiceController<S> started(ServiceController<S> service) {
        services.add(service);
        return service.create().startCommand(0, 1);
    }

    @After
    public void stopServices() {
        for (ServiceController<?> s : services) s.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A running WOD with its exercises, as the config screen builds it before the run. */
    private Workout runningWod(String name) {
        CrosstrainingManager wods = DataManager.getManager(CrosstrainingManager.class);
        ExoManager exos = DataManager.getManager(ExoManager.class);
        wods.load();
        exos.load();
        await(() -> wods.isLoaded() && exos.isLoaded());
        for (Workout w : wods.getWodsBy(2)) if (w.getName().equals(name)) return new Workout(w, exos.getData());
        return null;
    }

    /** What the run screen hears from the service. */
    static class Screen implements CrossWodService.Output {
        final List<String> heard = new ArrayList<>();
        boolean hadFix;
        int distance, exoDistance, position = -1;
        WorkoutExo exo;

        @Override public void changeExo(int position, WorkoutExo exo) { this.position = position; this.exo = exo; }
        @Override public void onExoDistanceUpdate(int d) { exoDistance = d; }
        @Override public void onExoTimeUpdate(int t) { }
        @Override public void finish(int distance, int time, String points) { heard.add("finish " + distance); }
        @Override public void noPermissions(List<String> permissions) { heard.add("noPermissions"); }
        @Override public void onDistanceUpdate(int d) { distance = d; }
        @Override public void onProviderStatus(String provider, boolean status) { heard.add("provider " + status); }
        @Override public void onSignalUpdate(boolean running, boolean hadGoodSignal, float required, float current) { hadFix = hadGoodSignal; heard.add("signal " + hadGoodSignal); }
        @Override public void finish(int time) { }
        @Override public void onCountDown(int countdown) { heard.add("countdown " + countdown); }
        @Override public void onPreStart() { heard.add("preStart"); }
        @Override public void onTimeUpdate(int time) { }
    }

    @Test
    public void runningWodCountsTheFedDistanceAndMovesOnAtTheExerciseDistance() {
        logIn("a@a.com", "a");
        Workout wod = runningWod("4 x 400 m");
        assertNotNull(wod);
        allowGps();

        Intent in = CrossWodService.getStartingIntent(app, wod);
        CrossWodService service = started(Robolectric.buildService(CrossWodService.class, in)).get();
        CrossWodService.LocalBinder binder = (CrossWodService.LocalBinder) service.onBind(in);
        Screen screen = new Screen();
        binder.bind(screen);
        PendingIntent content = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        CrossWodNotificationView notification = new CrossWodNotificationView(app, wod.getName(), binder.getCurrentExo(), 0, 0);

        // Without a fix the service will not start; the screen hears that it has no signal yet.
        binder.start(3, content, notification);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(binder.hasStarted());
        assertTrue(screen.heard.contains("signal false"));

        // A fix within 15 m lets it start: countdown, then the first 400 m.
        fix(0, 5f);
        assertTrue(screen.hadFix);
        binder.start(3, content, notification);
        pass(12);
        assertTrue(screen.heard.contains("countdown 3"));
        assertTrue(binder.hasStarted());
        assertEquals(0, binder.getPosition());

        // The fixes add up to the exercise's distance.
        for (int i = 0; i < 10; i++) { fix(21, 5f); pass(2); }
        assertEquals(210, binder.getDistance());
        assertEquals(210, screen.exoDistance);
        assertEquals(0, binder.getPosition());

        // At 400 m the exercise is done and the rest begins.
        for (int i = 0; i < 10; i++) { fix(21, 5f); pass(2); }
        assertEquals(1, binder.getPosition());
        assertTrue(binder.getCurrentExo().getExo().isRest());
        assertEquals(420, binder.getDistance());
    }

    @Test
    public void cyclingTrackStopsAtItsMetresAndSavesTheRoute() {
        logIn("a@a.com", "a");
        ExoManager exos = DataManager.getManager(ExoManager.class);
        exos.load();
        await(exos::isLoaded);
        Exercise cycling = exos.getExoByCategoryAndType(3, 2).get(0);
        cycling.setCrosstraining(true);
        cycling.setValue(200);
        allowGps();

        Intent in = CrossExoTrackService.getStartingIntent(app, cycling);
        CrossExoTrackService service = started(Robolectric.buildService(CrossExoTrackService.class, in)).get();
        CrossExoService.LocalBinder binder = (CrossExoService.LocalBinder) service.onBind(in);
        String[] finished = new String[3];
        binder.bind(new Screen() {
            @Override public void finish(int distance, int time, String points) {
                finished[0] = String.valueOf(distance);
                finished[1] = String.valueOf(time);
                finished[2] = points;
            }
        });
        PendingIntent content = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        CrossExoNotificationView notification = new CrossExoNotificationView(app, cycling.getName(), 0, 0);
        binder.start(3, content, notification);
        fix(0, 5f);
        binder.start(3, content, notification);
        for (int i = 0; i < 20 && !binder.hasStarted(); i++) pass(1);
        assertTrue(binder.hasStarted());

        // The ride ends by itself once the fixes pass 200 m.
        for (int i = 0; i < 12 && finished[2] == null; i++) { fix(21, 5f); pass(2); }
        assertEquals("210", finished[0]);
        assertTrue(finished[2].length() > 0);

        // The screen writes time and route on the exercise and the save screen posts it (21).
        cycling.setTime(Integer.parseInt(finished[1]));
        cycling.setCoordinates(finished[2]);
        SaveManager save = DataManager.getManager(SaveManager.class);
        save.setRT(cycling.getRt(app));
        save.setTimeStamp(1L);
        save.sendPost("", null, false, null);
        await(() -> !saves().isEmpty());
        JsonObject saved = saves().get(0);
        assertEquals(finished[2], saved.get("location_points").getAsString());
        assertEquals(200, saved.get("value").getAsInt());
    }

    /** The saves the server stored for the one user that trained, newest first. */
    @SuppressWarnings("unchecked")
    private static List<JsonObject> saves() {
        try {
            Field logs = TrainingArea.class.getDeclaredField("LOGS");
            logs.setAccessible(true);
            java.util.Map<?, ?> byUser = (java.util.Map<?, ?>) logs.get(null);
            if (byUser.isEmpty()) return new ArrayList<>();
            Object log = byUser.values().iterator().next();
            Field saves = log.getClass().getDeclaredField("saves");
            saves.setAccessible(true);
            return (List<JsonObject>) saves.get(log);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
