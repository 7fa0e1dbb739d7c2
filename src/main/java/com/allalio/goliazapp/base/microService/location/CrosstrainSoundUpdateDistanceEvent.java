/*
 * Distance event for crosstrain sessions that plays meter sounds and can end the session at a
 * distance limit. When the limit is positive, each distance update checks it first. Reaching it
 * reports the distance and path through onComplete and stops tracking, which skips that update's
 * sound and listener call.
 */
package com.allalio.goliazapp.base.microService.location;

import android.content.Context;
import android.location.Location;

import com.allalio.goliazapp.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class CrosstrainSoundUpdateDistanceEvent extends SoundUpdateDistanceEvent {

    /**
     * These request intervals are also applied by CrosstrainSignalLocationEvent, so signal and
     * distance tracking ask for fixes at the same rate.
     */
    protected static final long INTERVAL_UPDATE = 2_000L;
    protected static final long INTERVAL_FASTEST = 1_000L;

    private static final int OFFSET_MIN = 1000;

    private int limit;

    public CrosstrainSoundUpdateDistanceEvent(Context context, IListener listener, Location location) {
        super(context, listener, location);

        setDistanceSounds(context, R.array.sound_distances, R.array.cross_sound_distances);
        setDistanceThreshold(1);

        updateIntervals(INTERVAL_UPDATE, INTERVAL_FASTEST);
    }

    protected boolean checkStop(double distance) {
        return distance >= limit;
    }

    public int getLimit() {
        return limit;
    }

    @Override
    protected void onDistanceUpdate(double distance) {
        // A limit of 0 or less never ends the session from here.
        if (limit > 0) {
            if (stop()) {
                return;
            }
        }

        super.onDistanceUpdate(distance);
    }

    /**
     * Restarts the sound sequence from the first milestone and keeps sounds silent below 1000 m.
     * It needs the sound distances already loaded, which the constructor does.
     */
    public void setLimit(int limit) {
        this.limit = limit;

        resetSound();
        setDistanceOffsetMin(OFFSET_MIN);
    }

    @Override
    public boolean stop() {
        // Example: with limit 5000 and 5003.4 m travelled, onComplete receives 5003 and the path,
        // and the parent stop then halts the tracker and the sounds.
        boolean stop = checkStop(getDistance());
        if (stop) {
            ((IListener) listener).onComplete((int) getDistance(), getCoordinates());
        } else {
            return false;
        }

        return super.stop();
    }

    public interface IListener extends SoundUpdateDistanceEvent.ISoundUpdateDistanceEventListener {
        void onComplete(int distance, List<LatLng> coordinates);
    }
}
