/*
 * Classifies each fix by its reported accuracy: GOOD when the accuracy radius is at or below the
 * current limit, otherwise BAD. It sends that result with the fix to onSignalUpdate before the
 * base class stores and forwards the fix. With dynamic limiting on, the limit first drifts toward
 * min after runs of good fixes and toward max after runs of bad ones. The signal is NONE until the
 * first fix and after stop, and hadGoodSignal stays true once any fix was GOOD.
 */
package com.allalio.goliazapp.base.microService.location;

import android.content.Context;
import android.location.Location;

public class SignalLocationEvent extends LocationEvent {

    private static final double LIMIT_DEFAULT = 15d;
    /**
     * Maximum accepted accuracy radius in meters; a fix counts as GOOD when its accuracy is at or
     * below this.
     */
    protected double mLimitAcc = LIMIT_DEFAULT;
    /**
     * Stays -1 until the first fix, and start() reports this value with a null location.
     */
    private float mAcc = -1;
    private Signal signalCurrent = Signal.NONE;

    private boolean mDynamicLimitEnabled;

    /**
     * Signed run counter that rises on fixes within the limit and falls on others; passing the
     * threshold either way moves the limit and resets the counter to 0.
     */
    private int locationOffset;
    private double min;
    private double max;
    private double update;
    private double threshold;

    private boolean hadGoodSignal;

    public SignalLocationEvent(ISignalLocationEventListener listener) {
        super(listener);
    }

    /**
     * Example with threshold 3 and step 30: from a zero counter, five good fixes count 1, 2, 3, 4
     * and then, as 4 > 3, cut a 60 m limit to 30 m, clamped at min. A good fix after bad ones
     * first clears the negative count. A bad fix after good ones only counts down by one.
     */
    private void adjustLimit(float acc) {
        if (acc <= mLimitAcc) {
            if (locationOffset < 0) {
                locationOffset = 0;
            }
            if (locationOffset > threshold) {
                locationOffset = 0;

                mLimitAcc = mLimitAcc - update;
                if (mLimitAcc < min) {
                    mLimitAcc = min;
                }
            } else {
                locationOffset++;
            }
        } else {
            if (locationOffset < -threshold) {
                locationOffset = 0;

                mLimitAcc = mLimitAcc + update;
                if (mLimitAcc > max) {
                    mLimitAcc = max;
                }
            } else {
                locationOffset--;
            }
        }
    }

    /**
     * Enabling also clamps the current limit into the range [min, max], so a 15 m start with min
     * 30 becomes 30; disabling keeps the limit as it is.
     */
    public void enableDynamicLimit(boolean enable) {
        mDynamicLimitEnabled = enable;

        if (mDynamicLimitEnabled) {
            if (mLimitAcc < min) {
                mLimitAcc = min;
            } else if (mLimitAcc > max) {
                mLimitAcc = max;
            }
        }
    }

    public float getAcc() {
        return mAcc;
    }

    public double getRequiredAcc() {
        return mLimitAcc;
    }

    public Signal getSignal() {
        return signalCurrent;
    }

    public boolean hadGoodSignal() {
        return hadGoodSignal;
    }

    @Override
    public void onLocationChanged(Location location) {
        mAcc = location.getAccuracy();
        // The limit is adjusted before classifying, so the fix that moves it is judged against the
        // new value.
        if (mDynamicLimitEnabled) {
            adjustLimit(mAcc);
        }

        Signal signal = Signal.BAD;
        if (mAcc <= mLimitAcc) {
            signal = Signal.GOOD;
        }

        // Sticky flag: once set, later BAD fixes do not clear it.
        hadGoodSignal |= signal == Signal.GOOD;
        signalCurrent = signal;

        ((ISignalLocationEventListener) listener).onSignalUpdate(location, mAcc, signal);

        super.onLocationChanged(location);
    }

    public void setDynamicLimit(double min, double max, double update, double threshold) {
        this.min = min;
        this.max = max;
        this.update = update;
        this.threshold = threshold;
    }

    public void setLimitAcc(double mLimitAcc) {
        this.mLimitAcc = mLimitAcc;
    }

    @Override
    public boolean start(Context context) {
        boolean result = super.start(context);
        // The initial onSignalUpdate that follows has a null location, letting the listener show
        // the current accuracy and signal at once.
        enableProviderStatusListener(true);
        ((ISignalLocationEventListener) listener).onSignalUpdate(null, mAcc, signalCurrent);

        return result;
    }

    @Override
    public boolean stop() {
        // Reset before stopping so that getSignal reports NONE while idle.
        signalCurrent = Signal.NONE;

        return super.stop();
    }


    public enum Signal {
        NONE, GOOD, BAD
    }

    public interface ISignalLocationEventListener extends ILocationEventListener {
        void onSignalUpdate(Location location, float acc, Signal signal);
    }
}
