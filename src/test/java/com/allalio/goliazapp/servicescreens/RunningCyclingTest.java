package com.allalio.goliazapp.servicescreens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.appcompat.app.AlertDialog;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.crosstraining.activity.exercise.view.CrosstrainingExoActivity;
import com.allalio.goliazapp.activities.crosstraining.activity.workout.view.CrosstrainingWodActivity;
import com.allalio.goliazapp.activities.crosstraining.config.view.CrosstrainingConfigActivity;
import com.allalio.goliazapp.activities.crosstraining.helpers.CrosstrainingRouter;
import com.allalio.goliazapp.activities.crosstraining.list.data.remote.CrosstrainingManager;
import com.allalio.goliazapp.activities.crosstraining.list.view.CrosstrainingListFragment;
import com.allalio.goliazapp.activities.crosstraining.service.CrossExoFreeService;
import com.allalio.goliazapp.activities.crosstraining.service.CrossExoTrackService;
import com.allalio.goliazapp.activities.crosstraining.service.CrossWodService;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.crosstrain.CtExoConfigActivity;
import com.allalio.goliazapp.save.SaveConfig;
import com.allalio.goliazapp.save.view.SaveActivityKt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Running and cycling on positions fed to the platform's GPS provider, through the run screens and
 * the services they start and bind, up to the save screen they start.
 */
public class RunningCyclingTest extends ServiceScreenTestSupport {

    private double lat = 41.0;

    private void allowGps() {
        // The cues are short tones; Robolectric's player needs their length to play them.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        gps().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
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

    /**
     * Runs out a rest. The service's timer ticks on the real clock and reads the looper's; its cues
     * fall on the last seconds, so those pass one tick at a time.
     */
    private static void rest(int seconds) throws InterruptedException {
        pass(seconds - 12);
        tick(13);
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

    @Test
    public void runningWodShowsTheFedDistanceAndRoundsThenGoesToSave() throws Exception {
        logIn("a@a.com", "a");
        Workout wod = runningWod("4 x 400 m");
        allowGps();

        CrosstrainingConfigActivity config = launch(CrosstrainingConfigActivity.class, CrosstrainingConfigActivity.getStartIntent(app, wod, 2));
        config.findViewById(R.id.nextBtn).performClick();
        CrosstrainingWodActivity run = runScreen(nextStarted(), CrossWodService.class);
        assertEquals("400M Running", text(run, R.id.exo_title_text_view));

        // No fix: the screen waits ten seconds for one, then says the signal is weak.
        run.findViewById(R.id.start_btn).performClick();
        pass(11);
        assertTrue(dialogShows(run.getString(R.string.activity_cross_free_dialog_crosstrain_weak_signal_message)));

        // A fix starts the countdown; the fed positions show as the exercise's distance.
        fix(0, 5f);
        run.findViewById(R.id.start_btn).performClick();
        pass(12);
        for (int i = 0; i < 10; i++) { fix(21, 5f); pass(2); }
        assertEquals("0.21K", text(run, R.id.text_actual_distance_value));

        // At 400 m the first round's run is done and its rest begins.
        for (int i = 0; i < 10; i++) { fix(21, 5f); pass(2); }
        assertEquals(run.getString(R.string.rest), text(run, R.id.text_actual_distance_value));
        assertEquals("60s Rest", text(run, R.id.exo_title_text_view));

        // The last round's rest ends the run, which hands the workout, with its distance and route, to the save screen.
        for (int i = 0; i < 100 && !run.isFinishing(); i++) {
            if (text(run, R.id.exo_title_text_view).equals("60s Rest")) rest(60);
            else { fix(21, 5f); pass(3); }
        }
        Intent save = nextStarted();
        assertEquals(SaveActivityKt.class.getName(), save.getComponent().getClassName());
        Workout saved = save.getParcelableExtra(SaveConfig.EXTRA_ACTIV);
        assertEquals(1600, saved.getDistance());
        assertTrue(saved.getCoordinates().length() > 100);
    }

    /** The cycling exercise of the given type (2 track, 6 free), as the list reads it. */
    private Exercise cycling(int type) {
        ExoManager exos = DataManager.getManager(ExoManager.class);
        exos.load();
        await(exos::isLoaded);
        allowGps();
        return exos.getExoByCategoryAndType(3, type).get(0);
    }

    private void ride(Activity screen, int fixes) {
        screen.findViewById(R.id.button_start_stop).performClick();
        fix(0, 5f);
        screen.findViewById(R.id.button_start_stop).performClick();
        pass(12);
        for (int i = 0; i < fixes && !screen.isFinishing(); i++) { fix(50, 5f); pass(5); }
    }

    @Test
    public void cyclingTrackStopsAtItsMetresAndGoesToSave() throws Exception {
        logIn("a@a.com", "a");
        // The cycling list sends the track to its config screen (the metres list), which hands on the first distance, 1 km.
        cycling(2);
        CtExoConfigActivity config = launch(CtExoConfigActivity.class, fromList(CrosstrainingListFragment.newInstance("Cycling", 3), R.id.horizontal_recycler, "CYCLING TRACK"));
        config.findViewById(R.id.nextBtn).performClick();
        CrosstrainingExoActivity ride = runScreen(nextStarted(), CrossExoTrackService.class);

        // The ride ends by itself once the fixes pass 1 km.
        ride(ride, 30);
        assertTrue(ride.isFinishing());
        Exercise saved = nextStarted().getParcelableExtra(SaveConfig.EXTRA_ACTIV);
        assertEquals(1000, saved.getValue());
        assertEquals(1000, saved.getDistance());
        assertTrue(saved.getCoordinates().length() > 20);
    }

    @Test
    public void freeCyclingRunsUntilStoppedAndGoesToSave() throws Exception {
        logIn("a@a.com", "a");
        new CrosstrainingRouter(Robolectric.buildActivity(Activity.class).setup().get()).navigateToCrosstrainingExo(cycling(6), 0);
        CrosstrainingExoActivity ride = runScreen(nextStarted(), CrossExoFreeService.class);
        ride(ride, 30);
        assertEquals("1.50K", text(ride, R.id.text_actual_distance_value));

        // Stopping asks first; "Save" ends the ride and hands it to the save screen.
        ride.findViewById(R.id.button_start_stop).performClick();
        assertTrue(dialogShows(ride.getString(R.string.cross_free_dialog_message)));
        answer(AlertDialog.BUTTON_POSITIVE);
        pass(1);
        Exercise saved = nextStarted().getParcelableExtra(SaveConfig.EXTRA_ACTIV);
        assertEquals(1500, saved.getDistance());
    }
}
