/*
 * Signal event for WOD crosstrain: the accuracy limit starts at 12 m, which is also its floor, and
 * dynamic adjustment may loosen it up to 70 m.
 */
package com.allalio.goliazapp.base.microService.location;

public class CrosstrainWodSignalLocationEvent extends CrosstrainSignalLocationEvent {

    private static final double ACC_LIMIT_MIN = 12d;
    private static final double ACC_LIMIT_MAX = 70d;

    public CrosstrainWodSignalLocationEvent(ISignalLocationEventListener listener) {
        super(listener, ACC_LIMIT_MIN);

        setDynamicLimit(ACC_LIMIT_MIN, ACC_LIMIT_MAX);
    }
}
