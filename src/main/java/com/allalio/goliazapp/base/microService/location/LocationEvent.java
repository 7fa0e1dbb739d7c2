/*
 * Wraps the tracker held by LocationTrackerManager as a listener-based location service. Intervals
 * are stored first, by updateIntervals or the three-argument start. start(context) then creates a
 * mock or default tracker according to config, registers this object, applies the intervals and
 * starts it. Each fix is kept as the last location and passed to the listener. Subclasses override
 * onLocationChanged to filter or enrich fixes and then call back up the chain.
 */
package com.allalio.goliazapp.base.microService.location;

import android.content.Context;
import android.location.Location;

import com.allalio.goliazapp.base.location.DefaultTracker;
import com.allalio.goliazapp.base.location.LocationTrackerManager;
import com.allalio.goliazapp.base.location.MockTracker;
import com.allalio.goliazapp.config.AllalioConfig;

import java.util.List;

public class LocationEvent implements LocationTrackerManager.ILocationListener {

    /**
     * destroy() sets this to null, so callbacks arriving after destroy find no listener.
     */
    protected ILocationEventListener listener;
    private LocationTrackerManager.IProviderStatusListener statusListener;

    /**
     * Both intervals must be non-zero before start(context) will create a tracker.
     */
    private long updateInterval;
    private long updateIntervalFast;

    /**
     * Updated only by fixes that reach this class; subclasses that drop a fix leave the previous
     * value.
     */
    private Location last;

    public LocationEvent(ILocationEventListener listener) {
        this.listener = listener;
    }

    /**
     * A missing tracker gives false and one already tracking gives true. Only a disabled provider
     * notifies the listener before returning false.
     */
    public boolean canStart() {
        LocationTrackerManager.LocationTracker tracker = LocationTrackerManager.getTracker();
        if (tracker == null) {
            return false;
        }
        if (tracker.isTracking()) {
            return true;
        }

        if (!tracker.isProviderEnabled()) {
            listener.onProviderStatus(tracker.getProvider(), tracker.isProviderEnabled());

            return false;
        }

        return true;
    }

    public void destroy() {
        LocationTrackerManager.close();
        listener = null;
    }

    protected void enableProviderStatusListener(boolean enable) {
        if (!enable) {
            return;
        }

        if (statusListener == null) {
            // Created once and reused, so each enable hands the tracker the same listener
            // instance; passing false changes nothing.
            statusListener = this::onProviderStatus;
        }

        LocationTrackerManager.getTracker().addStatusListener(statusListener);
    }

    public Location getLastLocation() {
        return last;
    }

    public boolean isRunning() {
        LocationTrackerManager.LocationTracker tracker = LocationTrackerManager.getTracker();
        return tracker != null && tracker.isTracking();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stored before notifying, so the listener can read getLastLocation() for the same fix.
        last = location;
        listener.onLocationChanged(location);
    }

    protected void onProviderStatus(String provider, boolean enable) {
        listener.onProviderStatus(provider, enable);
    }

    /**
     * The boolean result of start(context) is not passed on by this overload.
     */
    public void start(Context context, long updateInterval, long updateIntervalFast) {
        this.updateInterval = updateInterval;
        this.updateIntervalFast = updateIntervalFast;

        start(context);
    }

    public boolean start(Context context) {
        // A zero in either interval returns false before any tracker is created.
        if (updateInterval == 0 || updateIntervalFast == 0) {
            return false;
        }


        LocationTrackerManager.LocationTracker tracker;
        // The config flag picks the tracker class for the session.
        if (AllalioConfig.Companion.getUSE_LOCATION_MOCK_TRACKER()) {
            tracker = LocationTrackerManager.createTracker(context, MockTracker.class);
        } else {
            tracker = LocationTrackerManager.createTracker(context, DefaultTracker.class);
        }
        tracker.addListener(this);

        tracker.setUpdateInterval(updateInterval, updateIntervalFast);

        // The tracker is already created and listening when this check runs. A disabled provider
        // therefore returns false after setup, with the listener told through onProviderStatus.
        if (!canStart()) {
            return false;
        }

        boolean started = tracker.start();
        if (started) {
            // Checked because destroy() may have cleared the listener.
            if (listener != null) {
                listener.onStart();
            }
        }

        return started;
    }

    public boolean stop() {
        // Always reports success and relies on a tracker created by an earlier start.
        LocationTrackerManager.getTracker().stop();
        return true;
    }

    public void updateIntervals(long updateInterval, long updateIntervalFast) {
        this.updateInterval = updateInterval;
        this.updateIntervalFast = updateIntervalFast;

        LocationTrackerManager.LocationTracker tracker = LocationTrackerManager.getTracker();
        // Without a tracker the values are only stored, and the next start(context) applies them.
        if (tracker == null) {
            return;
        }

        tracker.setUpdateInterval(updateInterval, updateIntervalFast);
    }


    public interface ILocationEventListener {
        void onLocationChanged(Location location);

        void onProviderStatus(String provider, boolean status);

        void onStart();

        void noPermissions(List<String> permissions);
    }
}
