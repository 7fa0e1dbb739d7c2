package com.allalio.goliazapp.base;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.allalio.goliazapp.BuildConfig;
import com.allalio.goliazapp.base.handlers.RT;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

import timber.log.Timber;

public class BaseApplication extends Application {

    private static BaseApplication sInstance;

    public static BaseApplication getBaseApp() {
        return sInstance;
    }

    public static boolean isDebug() {
        return BuildConfig.DEBUG;
    }

    public static boolean isProductionEnv() {
        return BuildConfig.FLAVOR.equals(BuildConfig.FLAVOR_PRODUCTION);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        // The vault opens in the background while the rest starts; SPM waits for it where needed.
        SPM.initVault(this);
        DataManager.initialize(this);
        RT.setUrl(BuildConfig.SERVER_URL);
        RT.setPort(BuildConfig.SERVER_PORT);
        if (isDebug()) {
            Timber.plant(new Timber.DebugTree());
        }
        initEventBus();
        initNotificationChannels();
    }

    /**
     * Subscribers are found by reflection. The bus outlives an application of the same process,
     * so a second install keeps the first one.
     */
    private void initEventBus() {
        try {
            EventBus.builder().throwSubscriberException(isDebug()).installDefaultEventBus();
        } catch (EventBusException e) {
            Timber.d("EventBus already installed");
        }
    }

    /**
     * "1" carries the ongoing workouts, the activity channel the activity screens and the push
     * channel the server's pushes.
     */
    private void initNotificationChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel("1", "Workouts", NotificationManager.IMPORTANCE_LOW));
        manager.createNotificationChannel(new NotificationChannel("allalioNotificationChannelActivity", "Activity", NotificationManager.IMPORTANCE_LOW));
        manager.createNotificationChannel(new NotificationChannel("allalioNotificationChannelPush", "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
    }
}
