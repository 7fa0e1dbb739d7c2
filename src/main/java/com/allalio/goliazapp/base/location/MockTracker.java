/*
 * Simulates a location source for testing: once started, it builds a fake fix, passes it to
 * onLocationChange, and reposts itself on a main-looper Handler every updateIntervalFast. Each fix
 * moves latitude and longitude by 2e-4 degrees and changes accuracy by accInc, clamped to the
 * range 1 to 100. Pause and resume map onto stop and start.
 */
package com.allalio.goliazapp.base.location;

import android.location.Location;
import android.os.Handler;

public class MockTracker extends LocationTrackerManager.LocationTracker {
    private static final double MULT = 2;
    private static final float ACCURACY = 11f;
    public double lat = 0d;
    public double lng = 0d;
    /**
     * Accuracy starts at 11 and, with accInc at -1, goes 10, 9, … on successive fixes until it
     * stays at 1.
     */
    private float acc = ACCURACY;
    public float accInc = -1f;


    private class MockFixRunnable implements Runnable {
        boolean stop;

        protected void action() {
            Location l = new Location("mock");
            // Both coordinates move by the same step, so the fake track is a straight diagonal
            // line.
            l.setLatitude(lat += 2e-4d);
            l.setLongitude(lng += 2e-4d);
            l.setAccuracy(decAcc());
            onLocationChange(l);
        }
        @Override
        public void run() {
            action();

            // A set stop flag keeps the runnable from reposting itself.
            if (stop)
                return;

            mTimer.postDelayed(this, updateIntervalFast);
        }

    }

    private float decAcc() {
        acc += accInc;
        if (acc < 1f)
            acc = 1f;
        if (acc > 100f)
            acc = 100f;
        return acc;
    }

    private Handler mTimer;
    private MockFixRunnable mRunnable;

    public MockTracker() {
        super(-1, null);
    }

    @Override
    protected boolean pauseTracking() {
        return stopTracking();
    }

    @Override
    protected boolean resumeTracking() {
        return startTracking();
    }

    @Override
    public boolean startTracking() {
        // Each start makes a new Handler and a new runnable, so a restart does not reuse the
        // stopped runnable's flag.
        mTimer = new Handler(getContext().getMainLooper());
        mTimer.postDelayed(mRunnable = new MockFixRunnable(), updateIntervalFast);
        return true;
    }

    @Override
    protected boolean stopTracking() {
        // Pending posts are removed and the flag is set, so neither a queued run nor the current
        // one schedules another fix.
        mTimer.removeCallbacksAndMessages(null);
        mRunnable.stop = true;
        return true;
    }
}
