/*
 * Crosstrain distance event for free exercise that sets the minimum distance for meter sounds to
 * 1000 m, so no milestone sound plays below it.
 */
package com.allalio.goliazapp.base.microService.location;

import android.content.Context;
import android.location.Location;

public class CrosstrainExoFreeSoundUpdateDistanceEvent extends CrosstrainSoundUpdateDistanceEvent {

    private static final int SOUND_DISTANCE_OFFSET_MIN = 1000;

    public CrosstrainExoFreeSoundUpdateDistanceEvent(Context context, IListener listener, Location location) {
        super(context, listener, location);

        setDistanceOffsetMin(SOUND_DISTANCE_OFFSET_MIN);
    }
}
