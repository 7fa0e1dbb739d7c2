/*
 * Two Robolectric tests drive the save screen for a workout prepared by saveScreen, which signs
 * in, loads workouts from the stub server, and marks the first one as manual with a time of 900
 * seconds. The first test writes a 40x30 PNG and enters a padded comment. It hands the photo to
 * onDone, taps Save through saved(), and checks the stored record. The second test stops the stub
 * server, taps Save, and dismisses the error dialog. It restarts the server in finally, then
 * expects the record in the preferences cache and none on the server.
 */
package com.allalio.goliazapp.training;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.data.manager.WodManager;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.save.SaveConfig;
import com.allalio.goliazapp.save.view.SaveActivityKt;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.ApiServer;

/** The save screen: comment and photo go out as multipart; offline, the record waits in PREFERENCE_CACHED_ACT. */
public class SaveTest extends TrainingTestSupport {

    /** The save screen of a workout logged by hand in 15 minutes, as the manual log opens it. */
    private SaveActivityKt saveScreen() {
        logIn("a@a.com", "a");
        WodManager wods = DataManager.getManager(WodManager.class);
        wods.requestWods();
        // requestWods answers later, so this waits for a non-empty list; get(0) below would fail
        // on a null or empty one.
        await(() -> wods.getWorkouts() != null && !wods.getWorkouts().isEmpty());
        Workout wod = wods.getWorkouts().get(0);
        wod.setManual(true);
        // 900 seconds is the value the later checks look for: time 900 in the saved record and
        // done_time 900 in the cached one.
        wod.setTime(900);
        return launch(SaveActivityKt.class, SaveConfig.Companion.getStartingIntent(app, wod, false, null));
    }

    @Test
    public void commentAndPhotoAreSentWithTheRecord() throws Exception {
        SaveActivityKt save = saveScreen();
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // The photo_width of 40 asserted below is this bitmap's width.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ((EditText) save.findViewById(R.id.etComment)).setText("  Good one  ");
        // What PhotoGun hands back once the user has picked a picture.
        save.onDone(photo);
        // saved taps Save, waits until the server holds a save, and returns the newest one.
        JsonObject saved = saved(save);
        // The spaces around "  Good one  " are expected to be trimmed before sending.
        assertEquals("Good one", saved.get("comment").getAsString());
        assertEquals(40, saved.get("photo_width").getAsInt());
        assertEquals(900, saved.get("time").getAsInt());
    }

    @Test
    public void savedOfflineTheRecordWaitsToBeSentLater() {
        SaveActivityKt save = saveScreen();
        // With the server down the save fails; finally restarts it, so later tests have a server
        // even when a wait here fails.
        ApiServer.stop();
        try {
            save.findViewById(R.id.saveBtn).performClick();
            await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
            // Only after the negative button and an idle main looper is the record expected in the
            // cache.
            error.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            ApiServer.start();
        }
        String cached = SPM.getStringValue(app, "PREFERENCE_CACHED_ACT", null);
        assertNotNull(cached);
        assertTrue(cached, cached.contains("\"done_time\":900"));
        // An empty list shows nothing reached the server.
        assertTrue(saves().isEmpty());
    }
}
