/*
 * Walks the app's chain of screens in one Robolectric test. Each intent is built into its activity
 * through setup (create, start, resume, visible), and the main looper runs its pending work. A
 * laid-out window is then drawn into a bitmap, and the intent the app started next drives the
 * following round.
 */
package com.allalio.goliazapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.splash.view.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.ApiServer;

/**
 * The start command (README): plays the host's part. It starts the replacement server, points the
 * app at it, launches SplashActivity, follows every screen the app opens and writes a PNG of each
 * to target/screens/. Run it with `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        ApiServer.start();
        Context app = RuntimeEnvironment.getApplication();
        SPM.setStringValue(app, "PREFERENCE_SERVER_URL", ApiServer.HOST);
        File screens = new File("target/screens");
        screens.mkdirs();
        Intent next = SplashActivity.getStartIntent(app);
        // At most 20 screens (rounds 0 to 19), so a chain that keeps reopening screens still ends.
        for (int i = 0; next != null && i < 20; i++) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            // A window that was never laid out has width 0, and Bitmap.createBitmap rejects a zero
            // size, so such a screen gets no picture.
            if (root.getWidth() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                // For example, round 0 with SplashActivity writes 0-SplashActivity.png.
                try (FileOutputStream out = new FileOutputStream(new File(screens, i + "-" + screen.getSimpleName() + ".png"))) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            System.out.println("screen " + i + ": " + screen.getName());
            // Takes the oldest started intent not yet taken, so if a screen starts two, the second
            // is used in a later round.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }
}
