/*
 * Runs the base application's startup, switches request and data-manager debugging off, then
 * installs a Timber tree that prints only errors.
 */
package com.allalio.goliazapp;

import android.util.Log;

import com.allalio.goliazapp.base.BaseApplication;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RequestTask;

import timber.log.Timber;

public class ReleaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        RequestTask.setDebug(false);
        DataManager.setDebug(false);
        Timber.plant(new Timber.Tree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                // Any priority other than Log.ERROR is discarded, and the tag is never used.
                if (priority != Log.ERROR) {
                    return;
                }
                // A throwable prints its own stack trace. A lone message is wrapped in a new
                // Exception so it still prints with one.
                if (t != null) {
                    t.printStackTrace();
                } else if (message != null) {
                    new Exception(message).printStackTrace();
                }
            }
        });
    }
}
