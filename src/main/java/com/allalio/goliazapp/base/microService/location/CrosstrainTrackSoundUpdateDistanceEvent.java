/*
 * Crosstrain distance event whose constructor takes its limit as maxSpeedKmH. The value reaches
 * the parent setLimit unchanged and becomes the distance limit. That call also resets the sound
 * sequence and sets the 1000 m sound floor.
 */
package com.allalio.goliazapp.base.microService.location;

import android.content.Context;
import android.location.Location;

public class CrosstrainTrackSoundUpdateDistanceEvent extends CrosstrainSoundUpdateDistanceEvent {

    private static final float INTERVAL_SECONDS_UPDATE = 2.5f;
    private static final float INTERVAL_SECONDS_FASTEST = INTERVAL_SECONDS_UPDATE / 2f;

    public CrosstrainTrackSoundUpdateDistanceEvent(Context context, int maxSpeedKmH, IListener listener, Location location) {
        super(context, listener, location);

        // setLimit is virtual, so for the Wod subclass this call already runs that override,
        // recording a zero offset and enabling sounds when the value is positive.
        setLimit(maxSpeedKmH);
    }

    @Override
    public void setLimit(int maxSpeedKmH) {
        long update = (long) (INTERVAL_SECONDS_UPDATE * maxSpeedKmH);
        long fastest = (long) (INTERVAL_SECONDS_FASTEST * maxSpeedKmH);

        if (update != 0) {
            update = update < INTERVAL_UPDATE ? INTERVAL_UPDATE : update == INTERVAL_UPDATE ? 0 : update;
        }
        if (fastest != 0) {
            fastest = fastest < INTERVAL_FASTEST ? INTERVAL_FASTEST : fastest == INTERVAL_FASTEST ? 0 : fastest;
        }

        super.setLimit(maxSpeedKmH);
    }
}
