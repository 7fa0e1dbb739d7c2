/*
 * Runs a strength workout as a service on top of the shared workout service, driven by a
 * per-second time callback. onInit registers that callback, prepares the next-exercise audio and
 * computes nextTime, the clock second at which the current exercise ends. Each onTimeUpdate tick
 * handles pace beeps and countdown sounds, then calls next() once that second is reached.
 * getNextWorkoutAndMove recomputes nextTime for the following exercise before onMove resets the
 * time events and restarts pacing, or stops the workout when no exercise remains.
 */
package com.allalio.goliazapp.activities.strength.strengthactivity.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.microService.BeepEvent;
import com.allalio.goliazapp.base.microService.StartEvent;
import com.allalio.goliazapp.base.microService.StopAudioEvent;
import com.allalio.goliazapp.base.microService.WorkoutTriggerEvent;
import com.allalio.goliazapp.bodyweight.workouts.events.WorkoutEvent;

import java.util.ArrayList;

public class StrengthService extends com.allalio.goliazapp.bodyweight.workouts.service.WorkoutService
        implements com.allalio.goliazapp.bodyweight.workouts.service.WorkoutService.IOnTimeUpdate
{
    /**
     * Clock second at which the current exercise ends, compared against the time in isNextBlocked,
     * onTimeUpdate and getNextWorkoutAndMove.
     */
    private int nextTime = 0;
    /**
     * For rep exercises, nextTime minus one pace tick in seconds, after which pacing beeps are
     * cancelled; stays 0 until a rep exercise sets it.
     */
    private int lastBeepTime = 0;
    private NextStrengthExoAudioEvent nextExoEvent;

    private void initNextExoEvent()
    {
        nextExoEvent = new NextStrengthExoAudioEvent(this, R.raw.sound_321_accurate);
    }

    @Override
    protected void initTriggerEvent()
    {
        // Time exercises get the countdown rest sound, every other type the plain rest sound.
        int sound = getCurrentExo().getExo().getTypeExo() == Exercise.TYPE_EXO_TIME ? R.raw.rest_321_accurate : R.raw.rest;

        mExoTimeEvent = new WorkoutTriggerEvent(this, getStartEvent(), null, getCdTrigger(), getZeroTrigger(), sound);
        mExoTimeEvent.setUpdateTimeRunnable(() -> sendOutput(mExoTimeEvent));

        getStartEvent().addListeners(new StartEvent.ITimeEvent[]{mExoTimeEvent, mChangeExoEvent});
        boolean hasTransition = getCurrentExo().getExo().getTypeExo() != Exercise.TYPE_EXO_TIME && getCurrentExo().getExo().isRest();
        mExoTimeEvent.next(getCurrentExo().getExo().getExoValue(), hasTransition);
    }

    @Override
    protected boolean isNextBlocked()
    {
        if(!mWorkoutEvent.exo.getExo().isRest())
        {
            // Non-rest exercises cannot be skipped until the clock reaches their computed end.
            return getTime() < nextTime;
        }
        else
        {
            return super.isNextBlocked();
        }
    }

    @Override
    protected void onMove(int requestCode, WorkoutEvent workoutEvent)
    {
        sendOutput(mChangeExoEvent.set(workoutEvent.position, workoutEvent.exo));
        // The exercise timer is reset with the caller's request code, while the change event is
        // reset without one.
        getStartEvent().resetSecond(requestCode, new StartEvent.ITimeEvent[]{mExoTimeEvent});
        getStartEvent().resetSecond(new StartEvent.ITimeEvent[]{mChangeExoEvent});

        boolean hasTransition = getCurrentExo().getExo().getTypeExo() != Exercise.TYPE_EXO_TIME && getCurrentExo().getExo().isRest();
        mExoTimeEvent.next(getCurrentExo().getExo().getExoValue(), hasTransition);
        runBeep(workoutEvent);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if(nextExoEvent != null)
        {
            nextExoEvent.destroy();
        }
    }

    @Override
    public void onTimeUpdate(int t)
    {
        int typeExo = getCurrentExo().getExo().getTypeExo();
        boolean isRest = getCurrentExo().getExo().isRest();

        if(typeExo == Exercise.TYPE_EXO_REPS)
        {
            // Before any rep exercise has set lastBeepTime, the beep is cancelled whenever
            // nextTime is positive.
            if(lastBeepTime == 0 && t >= 0)
            {
                if(nextTime > lastBeepTime)
                {
                    mBeepEvent.cancel();
                }
            }

            // With nextTime 50 and lastBeepTime 48, beeping is cancelled from t = 49 onward.
            if(lastBeepTime > 0 && t > lastBeepTime)
            {
                mBeepEvent.cancel();
            }
        }
        else if(getCurrentExo().getExo().getTypeExo() == Exercise.TYPE_EXO_TIME)
        {
            // Matches one exact second, three before the end, and skips the final exercise.
            if(t == nextTime - 3 && !getWorkoutInitEvent().isLast())
            {
                mExoTimeEvent.playRest();
            }
        }

        // Entries whose value is 0 are never advanced here.
        if(getWorkoutInitEvent().exo.getValue() > 0 && t >= nextTime)
        {
            next();
        }

        // next() may have moved nextTime forward
        int secondsLeft = nextTime - t;

        // isRest was read before next(), so this tests the exercise current when the tick began;
        // play() is called on each tick from three seconds left onward.
        if(isRest)
        {
            if(secondsLeft <= 3)
            {
                nextExoEvent.play();
            }
        }
    }

    @Override
    protected void onInit()
    {
        initTimeListener(this);
        initNextExoEvent();
        // nextTime is set before superclass initialisation runs, so the first exercise already has
        // an end time.
        setNextTime(getCurrentExo());
        super.onInit();
    }

    @Override
    protected void getNextWorkoutAndMove()
    {
        int t = getUpdateTimeEvent().getTime();
        WorkoutEvent newWorkoutEvent = getWorkoutInitEvent().next(t, getExoTime());
        // With no exercise left, the workout stops only once the current end time is reached;
        // earlier calls do nothing.
        if(newWorkoutEvent == null && getTime() >= nextTime)
        {
            stop();
        }
        else if(newWorkoutEvent != null)
        {
            setNextTime(newWorkoutEvent.exo);
            onMove(0, newWorkoutEvent);
        }
    }


    /**
     * Empty overrides, so these superclass audio hooks play nothing here.
     */
    @Override
    protected void playRestAudioEvent(int requestCode) {
    }

    @Override
    protected void playTimeAudioEvent(int requestCode) {
    }


    @Override
    protected void initBeepEvent()
    {
        if(getWorkoutInitEvent().hasPace)
        {
            // mBeepEvent stays unset without pace, which runBeep checks before beeping.
            mBeepEvent = new BeepEvent(this, true);
        }
    }

    @Override
    protected void initStopEvent()
    {
        mStopAudioEvent = new StopAudioEvent(this, R.raw.workout_complete);
    }

    @Override
    protected void playStopSound()
    {
        new Handler(Looper.getMainLooper()).post(() ->
        {
            mStopAudioEvent.play();
        });

        // sendFinish is posted 2000 ms later, after the completion sound has been started.
        new Handler(Looper.getMainLooper()).postDelayed(() -> sendFinish(), 2000);
    }

    @Override
    protected void finish(boolean fromUser)
    {
        playStopSound();
        checkSave();
        // Skips stopping the start event again when it has already stopped.
        if(!getStartEvent().hasStopped())
        {
            getStartEvent().stop();
            getFinishEvent(getSaveEvent().getTime());
        }
    }

    @Override
    protected void runBeep(WorkoutEvent workoutEvent)
    {
        if(mBeepEvent != null)
        {
            updateBeepEvent();
            long time = 0;
            // The first exercise starts ticking at once; later ones wait for the transition time,
            // converted from seconds to milliseconds.
            if (workoutEvent.position != 0)
            {
                time = getNextTransitionTime() * 1000L;
            }
            mBeepEvent.runPaceTick(workoutEvent.exo.getExo().getPaceTick(), time);
        }
    }

    public static Intent getStartingIntent(Context context, Workout workout, boolean fromSession)
    {
        Intent intent = new Intent(context, StrengthService.class);
        int trainingId = -1;
        setExtras(intent, workout, fromSession, new ArrayList<>(), false, trainingId);

        return intent;
    }

    protected void setNextTime(WorkoutExo workoutExo)
    {
        if(workoutExo.getExo().getTypeExo() == Exercise.TYPE_EXO_REPS)
        {
            // Pace tick is in milliseconds: tick 2000 and 10 reps at time 30 give nextTime 30 +
            // 20000/1000 = 50, and lastBeepTime 50 - 2 = 48 when the current exercise has the same
            // tick; division truncates, so 1500 × 3 gives 4 seconds.
            nextTime = (int)(getTime() + (workoutExo.getExo().getPaceTick() * workoutExo.getValue()) / 1000L);
            lastBeepTime = (int)(nextTime - (getCurrentExo().getExo().getPaceTick() / 1000L));
        }
        else if(workoutExo.getExo().getTypeExo() == Exercise.TYPE_EXO_TIME)
        {
            // Time and rest entries hold their length directly in seconds; any other type keeps
            // the previous nextTime.
            nextTime = getTime() + workoutExo.getValue();
        }
        else if(workoutExo.getExo().getExo_category() == Exercise.CATEGORY_REST)
        {
            nextTime = getTime() + workoutExo.getValue();

        }
    }
}
