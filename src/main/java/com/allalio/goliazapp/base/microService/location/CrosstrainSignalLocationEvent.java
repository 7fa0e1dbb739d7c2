/*
 * Base signal event for the crosstrain modes. It sets the starting accuracy limit and the request
 * intervals shared with the crosstrain distance events.
 */
package com.allalio.goliazapp.base.microService.location;

public class CrosstrainSignalLocationEvent extends SignalLocationEvent {

    private static final double ACC_UPDATE_VALUE = 30d;
    private static final int THRESHOLD = 3;

    public CrosstrainSignalLocationEvent(ISignalLocationEventListener listener, double limitAcc) {
        super(listener);

        setLimitAcc(limitAcc);

        updateIntervals(CrosstrainSoundUpdateDistanceEvent.INTERVAL_UPDATE, CrosstrainSoundUpdateDistanceEvent.INTERVAL_FASTEST);
    }

    public void setDynamicLimit(double min, double max) {
        // Each dynamic change moves the limit by 30 m, once a run of good or bad fixes passes 3.
        super.setDynamicLimit(min, max, ACC_UPDATE_VALUE, THRESHOLD);
    }
}
