/*
 * A finish event that adds distance and route points. getEncodedPoints encodes the stored list,
 * kept by reference, into an encoded polyline string on each call.
 */
package com.allalio.goliazapp.base.microService;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;

import java.util.List;

public class LocationFinishEvent extends FinishEvent {
    private final double distance;
    private final List<LatLng> points;

    public LocationFinishEvent(int time, double distance, List<LatLng> points) {
        super(time);
        this.distance = distance;
        this.points = points;
    }

    public double getDistance() {
        return distance;
    }

    public String getEncodedPoints() {
        return PolyUtil.encode(points);
    }
}
