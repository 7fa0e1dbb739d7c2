/*
 * A counting-down TriggerEvent for workout phases, with triggers at 10, 3 and 0 seconds remaining
 * mapped to onRound, onStart and onZero, plus a rest sound. next sets the countdown length,
 * optionally plays the rest sound and re-registers the triggers. Because stopIfEmpty is
 * overridden, it stays registered after all triggers fire, so the optional updateTimeRunnable
 * still runs on every tick.
 */
package com.allalio.goliazapp.base.microService;

import android.content.Context;

public class WorkoutTriggerEvent extends TriggerEvent {

    public static final int ROUND_PLAYER_TRIGGER_TIME = 10;
    public static final int START_PLAYER_TRIGGER_TIME = 3;
    public static final int ZERO_PLAYER_TRIGGER_TIME = 0;
    RestAudioEvent restAudioEvent;
    private Runnable updateTimeRunnable;

    public WorkoutTriggerEvent(Context context, StartEvent startEvent, final Runnable onRound, final Runnable onStart, final Runnable onZero, int restSoundRes) {
        super(startEvent, time -> {

            // The switch gets the current remaining second, so a callback runs only when its
            // trigger is reached exactly on that second; with next(8, …) the 10 trigger fires at 8
            // and matches no case.
            switch (time) {
                case (START_PLAYER_TRIGGER_TIME):
                    if (onStart != null) {
                        onStart.run();
                    }

                    break;
                case (ROUND_PLAYER_TRIGGER_TIME):
                    if (onRound != null) {
                        onRound.run();
                    }

                    break;
                case (ZERO_PLAYER_TRIGGER_TIME):
                    if (onZero != null) {
                        onZero.run();
                    }

                    break;
            }
        }, ROUND_PLAYER_TRIGGER_TIME, START_PLAYER_TRIGGER_TIME, ZERO_PLAYER_TRIGGER_TIME);
        restAudioEvent = new RestAudioEvent(context, restSoundRes);
    }

    public void destroy() {
        restAudioEvent.destroy();
    }

    /**
     * If this object is still registered, start leaves its old offset in place, so the countdown
     * runs from that offset unless a StartEvent reset moves it.
     */
    public void next(int time, boolean rest) {
        setReverse(time);
        if (rest) {
            restAudioEvent.play();
        }
        super.start();
    }

    public void playRest() {
        restAudioEvent.play();
    }

    public void setUpdateTimeRunnable(Runnable updateTimeRunnable) {
        this.updateTimeRunnable = updateTimeRunnable;
    }

    @Override
    protected void stopIfEmpty() {
        // keeps listening after all triggers have fired
    }

    @Override
    public void update() {
        // Trigger callbacks run before the time runnable on the same tick.
        super.update();

        if (updateTimeRunnable != null) {
            updateTimeRunnable.run();
        }
    }
}
