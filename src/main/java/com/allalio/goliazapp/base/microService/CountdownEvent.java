/*
 * Counts down once per second on an Android Handler, passing each value to the listener and
 * playing the clip when the value equals audioTrigger. start resets to startingCd and posts this
 * runnable; run reports the value and reposts after 1000 ms while next() sees a positive value.
 * For example, with maxCd 5 and audioTrigger 3 the listener gets 5, 4, 3 (with the sound), 2, 1,
 * 0. A non-null timer means the countdown is running.
 */
package com.allalio.goliazapp.base.microService;

import android.content.Context;
import android.os.Handler;

public class CountdownEvent implements Runnable {
    private final int audioTrigger;
    private int startingCd;
    private Handler timer;
    private IOnCountDown listener;
    private AudioEvent mAudioEvent;

    private int countdown;
    public CountdownEvent(Context context, int resId, int audioTrigger, int maxCd) {
        // A maxCd of zero or less skips the check. For example, maxCd 2 with trigger 3 throws.
        if (maxCd > 0 && maxCd < audioTrigger)
            throw new RuntimeException("Countdown cannot be less than the audioTrigger");
        this.audioTrigger = audioTrigger;
        this.countdown = maxCd;
        this.startingCd = maxCd;
        mAudioEvent = new AudioEvent(context, resId);
    }

    private void runCdPlayer() {
        mAudioEvent.play();
    }

    public void destroy() {
        if (timer != null) {
            timer.removeCallbacksAndMessages(null);
            timer = null;
        }
        if (mAudioEvent != null) {
            mAudioEvent.destroy();
        }
        listener = null;
    }

    public int getCountdown() {
        return countdown;
    }

    public boolean next() {
        // Post-decrement: the result is whether the value was positive before decrementing, so
        // after the 0 tick countdown is -1 until the next reset.
        return countdown-- > 0;
    }

    public void reset() {
        countdown = startingCd;
    }

    @Override
    public void run() {
        if (countdown == audioTrigger) {
            runCdPlayer();
        }

        listener.on(countdown);
        if (next()) {
            timer.postDelayed(this, 1000);
        }
        else {
            timer.removeCallbacks(this);
            timer = null;
        }
    }

    public void setCountdown(int countdown) {
        // Ignored while running, so a countdown in progress keeps its values.
        if (timer != null)
            return;
        this.countdown = countdown;
        this.startingCd = countdown;
    }

    /**
     * @return return null if already started
     */
    public CountdownEvent start(IOnCountDown listener) {
        if (timer != null)
            return null;

        // Every start restarts from maxCd, or from the last value set while stopped.
        reset();
        
        // A zero countdown reports 0 at once, with no timer and no sound, and the listener is not
        // kept.
        if (countdown == 0) {
            listener.on(0);
            return this;
        }

        this.listener = listener;

        // Handler() binds to the calling thread's looper, so start must be called on a looper
        // thread.
        timer = new Handler();
        timer.post(this);

        return this;
    }


    public interface IOnCountDown {
        void on(int countdown);
    }
}
