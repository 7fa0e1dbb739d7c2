package com.allalio.goliazapp.shared.helpers;

import android.app.Activity;

import java.util.Timer;
import java.util.TimerTask;

public class TimerHelper {

    /**
     * Runs the runnable on the activity's UI thread after delay, then every period, all in
     * milliseconds. Cancel the returned timer to stop it.
     */
    public static Timer getTimerWith(final Activity activity, final Runnable runnable, long delay, long period) {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(runnable);
            }
        }, delay, period);
        return timer;
    }
}
