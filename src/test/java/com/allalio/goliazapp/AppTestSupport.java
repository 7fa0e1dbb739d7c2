package com.allalio.goliazapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.PhotoGun;
import com.allalio.goliazapp.feed.data.FeedManager;
import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubs.server.ApiServer;

/**
 * What every test shares: the replacement server, started once and reset before each test, and
 * the app pointed at it through its own preference, as the start command does. Each test is a
 * fresh start of the app's process, so the app's singletons are dropped after each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public abstract class AppTestSupport {

    protected Application app;

    /** The service the last run screen was bound to. */
    protected Service service;

    @Before
    public void pointAppAtServer() {
        ApiServer.start();
        ApiServer.reset();
        app = RuntimeEnvironment.getApplication();
        SPM.setStringValue(app, "PREFERENCE_SERVER_URL", ApiServer.HOST);
    }

    @After
    public void endProcess() throws Exception {
        TaskManager.clearTasks(true, true);
        // Requests still running would answer into the next test: give them a few seconds to end.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 5000;
        while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        for (Class<?> singleton : new Class<?>[]{DataManager.class, TaskManager.class, PhotoGun.class}) {
            Field instance = singleton.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // AppCompat keeps every screen's delegate and the night mode in statics; a switch of mode
        // would recreate the screens of earlier tests.
        Field delegates = AppCompatDelegate.class.getDeclaredField("sActivityDelegates");
        delegates.setAccessible(true);
        ((Collection<?>) delegates.get(null)).clear();
        Field nightMode = AppCompatDelegate.class.getDeclaredField("sDefaultNightMode");
        nightMode.setAccessible(true);
        nightMode.setInt(null, AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
    }

    /** A finger's tap on a view that listens to touches itself (the run screens' tap-to-move-on). */
    protected static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        View.OnTouchListener listener = shadowOf(v).getOnTouchListener();
        listener.onTouch(v, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        listener.onTouch(v, MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What Glide's request for an image view does to the loaded bitmap. */
    protected static Object glideTransform(View image) {
        BaseRequestOptions<?> options = ReflectionHelpers.getField(new DrawableImageViewTarget((ImageView) image).getRequest(), "requestOptions");
        return options.getTransformations().get(Bitmap.class);
    }

    /** Starts a run screen, then its service from the intent the screen started it with, and binds them as the system would. */
    protected <A extends Activity> A running(Class<A> screen, Intent intent) throws Exception {
        ActivityController<A> c = Robolectric.buildActivity(screen, intent).create();
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started)
                .create().startCommand(0, 1).get();
        shadowOf(app).setComponentNameAndServiceForBindService(started.getComponent(), service.onBind(started));
        c.start().postCreate(null).resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** Lets seconds pass on both clocks a service reads: the main looper's and the real one of its per-second timer. */
    protected static void tick(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds; i++) {
            Thread.sleep(1050);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Runs the main looper until the condition holds; server calls finish on background threads. */
    protected static void await(BooleanSupplier condition) {
        // Longer than the 15 s that RequestTask gives one call, so that one slow answer alone
        // does not end the wait.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Signs in through the app's own SessionManager and waits until the user and the tokens are stored. */
    protected static void logIn(String email, String password) {
        SessionManager session = DataManager.getManager(SessionManager.class);
        session.login(email, password);
        await(() -> session.isLoggedIn() && SPM.getLoginToken() != null && !session.isLoading());
    }

    /** The next screen the app started, or null. */
    protected Intent nextStarted() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Drops the screens started so far, such as the campaign pop-up the first feed answer opens. */
    protected void drain() {
        while (nextStarted() != null) {
            await(() -> true);
        }
    }

    /** Waits for the feed's first answer, which opens the campaign pop-up, and drops it as a user closes it before going on. */
    protected void closeCampaignPopUp() {
        await(DataManager.getManager(FeedManager.class)::isLoaded);
        drain();
    }

    /** Starts the screen an intent names, as the system would. */
    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
