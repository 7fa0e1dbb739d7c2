package com.allalio.goliazapp.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app comes to the foreground (its first activity starts) and goes to the
 * background (its last started activity stops). Each init replaces the previous callback.
 */
public class AppVisibilityDetector {

    private static Application sApplication;
    private static LifecycleCallbacks sCallbacks;

    public interface AppVisibilityCallback {
        void onAppGotoForeground();

        void onAppGotoBackground();
    }

    public static void init(Application application, AppVisibilityCallback callback) {
        if (sApplication != null) {
            sApplication.unregisterActivityLifecycleCallbacks(sCallbacks);
        }
        sApplication = application;
        sCallbacks = new LifecycleCallbacks(callback);
        application.registerActivityLifecycleCallbacks(sCallbacks);
    }

    /**
     * Removes the callback, unless a later init has already replaced it.
     */
    public static void release(AppVisibilityCallback callback) {
        if (sCallbacks != null && sCallbacks.callback == callback) {
            sApplication.unregisterActivityLifecycleCallbacks(sCallbacks);
            sCallbacks = null;
        }
    }

    private static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        private final AppVisibilityCallback callback;
        private int started;

        LifecycleCallbacks(AppVisibilityCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (started++ == 0) callback.onAppGotoForeground();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Activities started before init stop without having been counted.
            if (started == 0) return;
            if (--started == 0) callback.onAppGotoBackground();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
