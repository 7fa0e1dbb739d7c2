/*
 * Signal event for free crosstrain exercise: the accuracy limit starts at 15 m and may move
 * between 30 m and 90 m once dynamic limiting is enabled.
 */
package com.allalio.goliazapp.base.microService.location;

public class CrosstrainExoFreeSignalLocationEvent extends CrosstrainSignalLocationEvent {

    private static final double ACC_LIMIT_START = 15d;
    private static final double ACC_LIMIT_MAX = 90d;
    private static final double ACC_LIMIT_MIN = 30d;

    public CrosstrainExoFreeSignalLocationEvent(ISignalLocationEventListener listener) {
        super(listener, ACC_LIMIT_START);

        setDynamicLimit(ACC_LIMIT_MIN, ACC_LIMIT_MAX);
    }
}
