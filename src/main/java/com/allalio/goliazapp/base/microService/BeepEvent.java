/*
 * Plays a beep repeatedly at a fixed rate on a java.util.Timer, using AudioEvents built from raw
 * resources. Each tick replays the neutral beep when the interval is under 600 ms and that player
 * exists, and the regular beep otherwise. The enabled flag silences ticks without cancelling the
 * schedule. Timer tasks run on the Timer's own thread.
 */
package com.allalio.goliazapp.base.microService;

import android.content.Context;

import com.allalio.goliazapp.R;

import java.util.Timer;
import java.util.TimerTask;

public class BeepEvent {
    public static final long REPEAT_INTERVAL_MAX_NEUTRAL = 600;
    private AudioEvent mBeepPlayer;
    private AudioEvent mBeepNeutralPlayer;
    private Timer mRepeatTimer;

    private boolean enabled = true;

    public BeepEvent(Context context, boolean withNeutral) {
        mBeepPlayer = new AudioEvent(context, R.raw.beep);
        if (withNeutral)
            mBeepNeutralPlayer = new AudioEvent(context, R.raw.beep_neutral);
    }

    /**
     * Safe to call repeatedly; it does nothing when no timer is running.
     */
    public void cancel() {
        if (mRepeatTimer == null)
            return;
        mRepeatTimer.cancel();
        mRepeatTimer = null;
    }

    public void destroy() {
        if (mRepeatTimer != null)
            mRepeatTimer.cancel();
        mBeepPlayer.destroy();
        if (mBeepNeutralPlayer != null)
            mBeepNeutralPlayer.destroy();
    }

    public Timer getRepeatTimer() {
        return mRepeatTimer;
    }

    public boolean isEnabled() {
        return enabled;
    }


    public void runPaceTick(final long repeatInterval, long initialInterval) {
        // Any earlier schedule is cancelled first, so only one timer ticks at a time. An interval
        // of zero or less leaves no timer running.
        cancel();

        if (repeatInterval <= 0) return;

        mRepeatTimer = new Timer();
        mRepeatTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                if (repeatInterval < 0 || !enabled) return;

                // For example, with repeatInterval 500 and a neutral player, the neutral beep
                // plays; with 600 or more, the regular beep plays.
                if (repeatInterval < REPEAT_INTERVAL_MAX_NEUTRAL && mBeepNeutralPlayer != null)
                    mBeepNeutralPlayer.replay();
                else
                    mBeepPlayer.replay();
            }
        }, initialInterval,repeatInterval);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns this so calls can be chained.
     */
    public BeepEvent toggle() {
        enabled = !enabled;
        return this;
    }
}
