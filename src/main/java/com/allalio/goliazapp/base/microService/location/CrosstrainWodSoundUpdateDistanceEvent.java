/*
 * Crosstrain distance event that splits a session into segments. setLimit records the current
 * total as the segment start, and the limit check and meter sounds use the distance since then.
 * Reaching the segment limit calls next() and resets the limit to 0 instead of stopping. Sounds
 * then stay muted until a positive limit is set, and a limit of -1 falls back to the parent stop.
 */
package com.allalio.goliazapp.base.microService.location;

import android.content.Context;
import android.location.Location;

public class CrosstrainWodSoundUpdateDistanceEvent extends CrosstrainTrackSoundUpdateDistanceEvent {

    /**
     * Total distance at the last setLimit call; it is 0 when the constructor sets the first limit.
     */
    double distanceOffset;

    public CrosstrainWodSoundUpdateDistanceEvent(Context context, IListener listener, Location location, int maxSpeedKmH) {
        super(context, maxSpeedKmH, listener, location);
    }

    @Override
    protected boolean checkStop(double distance) {
        return super.checkStop(getExoDistance());
    }

    public double getExoDistance() {
        return getDistance() - distanceOffset;
    }

    @Override
    protected void onDistanceUpdate(double distance) {
        // Sounds follow the segment distance, while the listener's updateDistance still receives
        // the session total from the base class.
        super.onDistanceUpdate(getExoDistance());
    }

    @Override
    public void setLimit(int limit) {
        super.setLimit(limit);

        distanceOffset = getDistance();

        if (limit > 0) {
            setSoundOnDistanceUpdateEnabled(true);
        }
    }

    @Override
    public boolean stop() {
        final int limit = getLimit();
        if (limit == -1) {
            return super.stop();
        }

        // Example: a limit of 400 set at 1200 m total gives offset 1200; at 1605 m the segment is
        // 405 m, so next() fires and setLimit(0) moves the offset to 1605.
        if (checkStop(getExoDistance())) {
            setSoundOnDistanceUpdateEnabled(false);

            ((IListener) listener).next();
            setLimit(0);
        }

        // Returns false here, so the tracker keeps running and onDistanceUpdate goes on to the
        // parent.
        return false;
    }

    public interface IListener extends CrosstrainSoundUpdateDistanceEvent.IListener {
        void next();
    }
}
