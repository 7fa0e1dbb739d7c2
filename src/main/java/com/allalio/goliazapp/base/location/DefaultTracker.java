/*
 * Tracks position through the platform GPS provider and forwards each fix to the base tracker,
 * which stores it and notifies its listeners. Pausing removes the updates and resuming requests
 * them again. A broadcast receiver reports provider on/off changes to status listeners. Construct
 * it only through the manager's createTracker: the base constructor throws unless a manager exists
 * and holds no tracker.
 */
package com.allalio.goliazapp.base.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class DefaultTracker extends LocationTrackerManager.LocationTracker implements LocationListener {

    private final String TAG = DefaultTracker.class.getSimpleName();
    private static final long LOCATION_REQUEST_INTERVAL = 5000;
    private static final long LOCATION_REQUEST_FASTEST_INTERVAL = 2000;
    private BroadcastReceiver receiver;

    public DefaultTracker() {
        // Type 0 leaves the fused-API flag unset, so createTracker does not check for Play
        // Services.
        super(0, LocationManager.GPS_PROVIDER);
        updateInterval = LOCATION_REQUEST_INTERVAL;
        updateIntervalFast = LOCATION_REQUEST_FASTEST_INTERVAL;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The base class records the fix as the current location and passes it to each listener.
        onLocationChange(location);
    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    protected boolean pauseTracking() {
        // Resuming requests updates again with the current updateInterval, so interval changes
        // made while paused take effect.
        return stopTracking();
    }

    @Override
    protected boolean resumeTracking() {
        return startTracking();
    }

    @Override
    protected void setStatusListenerEnabled(boolean enable){
        if(enable){
            if(receiver == null){
                // The receiver is created once and reused on later enable calls.
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // Enabled state is read fresh on each broadcast rather than taken from the
                        // intent.
                        onProviderStatusChanged(isProviderEnabled());
                    }
                };
            }
            getContext().registerReceiver(receiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
        } else {
            // Avoids unregistering a receiver that was never created.
            if(receiver == null){ return; }
            getContext().unregisterReceiver(receiver);
        }
    }

    @Override
    public boolean startTracking() {
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setPowerRequirement(Criteria.POWER_HIGH);
        criteria.setAltitudeRequired(false);
        criteria.setSpeedRequired(false);
        criteria.setCostAllowed(true);
        criteria.setBearingRequired(false);
        criteria.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
        criteria.setVerticalAccuracy(Criteria.ACCURACY_HIGH);
        // Updates arrive at most every updateInterval ms or 1 metre, and are delivered on the main
        // looper.
        getLocationManager().requestLocationUpdates(provider, updateInterval, 1, this, getContext().getMainLooper());
        return true;
    }

    @Override
    protected boolean stopTracking() {
        getLocationManager().removeUpdates(this);
        return true;
    }

}
