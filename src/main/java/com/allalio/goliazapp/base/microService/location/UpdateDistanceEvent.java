/*
 * Accumulates travelled distance from location fixes once enabled. The first point comes from the
 * constructor, from start(context, last) or from the first fix. Each later fix is measured against
 * the last kept point with SphericalUtil great-circle distance and dropped when within the
 * threshold. Otherwise it is appended, added to the total and reported through onDistanceUpdate
 * before the base class stores and forwards it.
 */
package com.allalio.goliazapp.base.microService.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class UpdateDistanceEvent extends LocationEvent {

    public static final boolean DEBUG = false;

    private static final String TAG = "UpdateDistanceEvent";

    private static final double DISTANCE_THRESHOLD_DEFAULT = 1D;
    private static final double TEST_MULT = 1D;

    /**
     * Returned as is by getCoordinates, so callers see the live path as it grows.
     */
    protected List<LatLng> mCoordinates = new ArrayList<>();

    private double mDistanceTravelled;
    private double mDistanceThreshold = DISTANCE_THRESHOLD_DEFAULT;

    /**
     * False by default, so fixes are ignored until setEnabled(true).
     */
    private boolean enabled;

    public UpdateDistanceEvent(IUpdateDistanceEventListener listener, Location location) {
        super(listener);

        addPreStartCoordinate(location);
    }

    /**
     * An empty path gets the location as its start; otherwise the location replaces the first
     * point without touching the total. A null location changes nothing.
     */
    private void addPreStartCoordinate(Location location) {
        // add location before we start
        if (mCoordinates.isEmpty() && location != null) {
            mCoordinates.add(new LatLng(location.getLatitude(), location.getLongitude()));
        } else if (location != null) {
            mCoordinates.set(0, new LatLng(location.getLatitude(), location.getLongitude()));
        }
    }

    public List<LatLng> getCoordinates() {
        return mCoordinates;
    }

    public final double getDistance() {
        return mDistanceTravelled;
    }

    /**
     * Reports the running total truncated to int, not the argument d, so overrides that pass
     * another distance still report the total here.
     */
    protected void onDistanceUpdate(double d) {
        ((IUpdateDistanceEventListener) listener).updateDistance((int) getDistance());
    }

    @Override
    public void onLocationChanged(Location location) {
        if (!enabled) {
            return;
        }

        // The first fix only seeds the path: no distance is added and no listener is called.
        if (mCoordinates.isEmpty()) {
            addPreStartCoordinate(location);
        } else {
            LatLng next = new LatLng(location.getLatitude(), location.getLongitude());
            double d = SphericalUtil.computeDistanceBetween(next, mCoordinates.get(mCoordinates.size() - 1));
            // Example: with the 1 m default, a fix 0.8 m from the last point is dropped entirely,
            // neither stored as the last location nor forwarded, and the next fix is measured from
            // the same kept point.
            if (d <= mDistanceThreshold) {
                return;
            }

            mCoordinates.add(next);
            mDistanceTravelled += d;

            onDistanceUpdate(mDistanceTravelled);

            super.onLocationChanged(location);
        }
    }

    public void setDistanceThreshold(double distanceThreshold) {
        mDistanceThreshold = distanceThreshold;
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }

    public void start(Context context, Location last) {
        addPreStartCoordinate(last);

        super.start(context);
    }

    public interface IUpdateDistanceEventListener extends ILocationEventListener {
        void updateDistance(int distance);
    }
}
