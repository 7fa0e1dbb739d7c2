/*
 * Tracks a cursor over a workout's exercise list, moving it forward and back while rewriting each
 * exercise's recorded time. The constructor points the cursor at index 0 and computes block times.
 * next and prev shift position and exo together, then recompute how long the next action stays
 * blocked. next stores elapsed time on the current exercise and tops it up so the recorded times
 * reach the given total. prev folds the current exercise's time into the previous one and zeroes
 * the current one, unless the position is listed in the no-prev or no-clear sets.
 */
package com.allalio.goliazapp.bodyweight.workouts.events;

import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.microService.InitEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import timber.log.Timber;

public class WorkoutEvent extends InitEvent<Workout>
{
    public class ChangeBeepEvent
    {
        public boolean beepEnabled = true;
    }

    public ChangeBeepEvent changeBeepEvent = new ChangeBeepEvent();

    public boolean hasPace;
    public boolean canReset;
    /**
     * Index of exo in the workout's exercise list; next, prev, resetWorkout and undoTicket keep
     * the two in step.
     */
    public int position;
    public int resets;
    public WorkoutExo exo;

    /**
     * isNextBlocked returns true for times below this value; it is -1 when blocking is off, so no
     * non-negative time is blocked.
     */
    private int nextBlockTime;
    /**
     * Starts at the default delay; setBlockTimes sets it to -1 when blocking is turned off and
     * otherwise leaves its last value in place.
     */
    private long prevBlockTime = DELAY_EXO_CHANGE_DEFAULT;
    private boolean blockEnabled = true;

    private static final int DELAY_EXO_CHANGE_DEFAULT = 2;

    /**
     * Positions from which prev returns null instead of moving back.
     */
    private final HashSet<Integer> noPrevPositions;
    /**
     * Positions where prev moves back without transferring or zeroing times; also passed to
     * clearDoneTimes on reset and undo.
     */
    private HashSet<Integer> noClearExoPositions;

    public WorkoutEvent(Workout value, boolean hasPace, boolean canReset, List<Integer> noPrevPositions, List<Integer> noClearExoPositions)
    {
        super(value);

        // With an empty exercise list exo stays null, and setNextBlockTime then returns 0 without
        // touching nextBlockTime.
        if (value.getWorkoutExos().size() > 0)
        {
            exo = value.getWorkoutExos().get(0);
        }

        this.canReset = canReset;
        this.hasPace = hasPace;
        this.noPrevPositions = noPrevPositions == null ? new HashSet<>() : new HashSet<>(noPrevPositions);
        this.noClearExoPositions = new HashSet<>(noClearExoPositions);

        setBlockTimes();
    }

    /**
     * If the exercise times sum to less than totalTime, adds the shortfall to the exercise just
     * before position, then logs the result.
     */
    private void checkTimes(int totalTime, ArrayList<WorkoutExo> workoutExos)
    {
        Timber.d("DEBUG_WORKOUT checkTimes TOTAL: " + totalTime);

        int i = 0;
        int exoTotal = 0;
        for (WorkoutExo workoutExo : workoutExos)
        {
            Timber.d("DEBUG_WORKOUT checkTimes i: " + i + " " + workoutExo.getExo().getTime());
            i++;

            exoTotal += workoutExo.getExo().getTime();
        }

        Timber.d("DEBUG_WORKOUT checkTimes exoTotal: " + exoTotal);

        if (totalTime > exoTotal)
        {
            int diffTime = totalTime - exoTotal;
            WorkoutExo prevExo = getValue().getWorkoutExos().get(position - 1);
            prevExo.getExo().setTime(prevExo.getExo().getTime() + diffTime);
            getValue().getWorkoutExos().set(position - 1, prevExo);

            Timber.d("DEBUG_WORKOUT checkTimes GONE WRONG at: " + getValue().getWorkoutExos().get(position));
        }
    }

    /**
     * Only logs: compares totalTime with the summed exercise times and dumps each time when they
     * differ in either direction; nothing is changed.
     */
    private void checkTimesAfterNext(int totalTime, ArrayList<WorkoutExo> workoutExos)
    {
        Timber.d("DEBUG_WORKOUT checkTimes TOTAL: " + totalTime);

        int i = 0;
        int exoTotal = 0;
        for (WorkoutExo workoutExo : workoutExos)
        {
            exoTotal += workoutExo.getExo().getTime();
        }

        if (totalTime < exoTotal)
        {
            for (WorkoutExo workoutExo : workoutExos)
            {
                Timber.d("DEBUG_WORKOUT checkTimes i: " + i + " " + workoutExo.getExo().getTime());
                i++;
            }

            Timber.d("DEBUG_WORKOUT checkTimes exoTotal: " + exoTotal);

            Timber.d("DEBUG_WORKOUT checkTimes GONE WRONG lesser at: " + getValue().getWorkoutExos().get(position).getWodName());
        }
        else if (totalTime > exoTotal)
        {
            for (WorkoutExo workoutExo : workoutExos)
            {
                Timber.d("DEBUG_WORKOUT checkTimes i: " + i + " " + workoutExo.getExo().getTime());
                i++;
            }

            Timber.d("DEBUG_WORKOUT checkTimes exoTotal: " + exoTotal);

            Timber.d("DEBUG_WORKOUT checkTimes GONE WRONG greater at: " + getValue().getWorkoutExos().get(position).getWodName());
        }
    }

    /**
     * Returns how far totalTime exceeds the summed exercise times, or 0 when the sum reaches or
     * passes it; e.g. total 100 with times 30 and 50 gives 20.
     */
    public int getDiffTimes(int totalTime, ArrayList<WorkoutExo> workoutExos)
    {
        int exoTotal = 0;
        for (WorkoutExo workoutExo : workoutExos)
        {
            exoTotal += workoutExo.getExo().getTime();
        }

        if (totalTime > exoTotal)
        {
            return totalTime - exoTotal;
        }

        return 0;
    }

    public WorkoutExo getLastExo()
    {
        return getValue().getWorkoutExos().get(getValue().getWorkoutExos().size() - 1);
    }

    public String getName()
    {
        return exo.getWodName();
    }

    public WorkoutExo getNext()
    {
        if (this.position < this.getValue().getWorkoutExos().size() - 1)
        {
            return this.getValue().getWorkoutExos().get(this.position + 1);
        }

        return null;
    }

    /**
     * Transition from the previous exercise into the current one; at position 0 the previous side
     * is passed as null.
     */
    public int getNextTransitionTime()
    {
        if (getPrev() != null)
        {
            return Exercise.getNextTime(getPrev().getExo(), this.exo.getExo());
        }

        return Exercise.getNextTime(null, this.exo.getExo());
    }

    public WorkoutExo getPrev()
    {
        if (this.position > 0)
        {
            return this.getValue().getWorkoutExos().get(this.position - 1);
        }

        return null;
    }

    public boolean isBeepEnabled()
    {
        return changeBeepEvent.beepEnabled;
    }

    public boolean isLast()
    {
        return this.position == this.getValue().getWorkoutExos().size() - 1;
    }

    /**
     * With blocking off the threshold is -1, so every time from 0 up is allowed.
     */
    public boolean isNextBlocked(int time)
    {
        return time < nextBlockTime;
    }

    public WorkoutEvent isPrevAllowed()
    {
        return null;
    }

    public boolean isPrevBlocked(int time)
    {
        return time < prevBlockTime;
    }

    /**
     * Records time on the current exercise, adds any shortfall against totalTime to it, then
     * advances; on the last exercise it returns null after the times are written, leaving position
     * and block times unchanged.
     */
    public WorkoutEvent next(int totalTime, int time)
    {
        WorkoutExo thisExo = getValue().getWorkoutExos().get(position);

        // A rest accumulates time across visits, while any other exercise has its time replaced.
        if (thisExo.getExo().isRest())
        {
            thisExo.getExo().setTime(thisExo.getExo().getTime() + time);
        }
        else
        {
            thisExo.getExo().setTime(time);
        }

        ArrayList<WorkoutExo> exos = getValue().getWorkoutExos();
        exos.set(position, thisExo);

        // Example: totalTime 90 and times summing to 80 after the write, so the current exercise
        // gets 10 more.
        int diffTime = getDiffTimes(totalTime, exos);
        if (diffTime > 0)
        {
            thisExo.getExo().setTime(thisExo.getExo().getTime() + diffTime);
        }

        WorkoutExo nextExo = getNext();
        if (nextExo == null)
        {
            return null;
        }

        exo = nextExo;
        position++;

        setBlockTimes();

        return this;
    }

    /**
     * Returns null at a no-prev position, and at position 0 returns the result of isPrevAllowed.
     */
    public WorkoutEvent prev(int totalTime, int extraTimeToAdd)
    {
        int newPrevTime;
        if (noPrevPositions.contains(position))
        {
            return null;
        }

        WorkoutExo prevExo = getPrev();
        if (prevExo == null)
        {
            return isPrevAllowed();
        }

        // Moves the current exercise's time into the previous one and sets the current to 0. On a
        // rest, extraTimeToAdd and the rest's own time are both added; otherwise only
        // extraTimeToAdd is. Example: previous 40, rest 15, extra 5 gives 40+5+15 = 60.
        if (!noClearExoPositions.contains(position))
        {
            if (exo.getExo().isRest())
            {
                newPrevTime = prevExo.getExo().getTime() + extraTimeToAdd;
                extraTimeToAdd = exo.getExo().getTime();
            }
            else
            {
                newPrevTime = prevExo.getExo().getTime();
            }

            newPrevTime += extraTimeToAdd;

            prevExo.getExo().setTime(newPrevTime);
            getValue().getWorkoutExos().set(position - 1, prevExo);
            getValue().getWorkoutExos().get(position).getExo().setTime(0);
        }

        exo = prevExo;
        position--;

        setBlockTimes();

        return this;
    }

    /**
     * Clears done times except at noClearExoPositions, returns to the first exercise and counts
     * one more reset; block times are not recomputed here.
     */
    public WorkoutEvent resetWorkout()
    {
        Workout workout = getValue();
        workout.clearDoneTimes(noClearExoPositions);

        position = 0;
        resets++;

        exo = getValue().getWorkoutExos().get(0);

        return this;
    }

    public void setBeepEnabled(boolean beepEnabled)
    {
        changeBeepEvent.beepEnabled = beepEnabled;
    }

    public void setBlockEnabled(boolean blockEnabled)
    {
        this.blockEnabled = blockEnabled;

        setBlockTimes();
    }

    /**
     * With blocking off both thresholds become -1; otherwise only nextBlockTime is recomputed.
     */
    protected void setBlockTimes()
    {
        if (!blockEnabled)
        {
            nextBlockTime = -1;
            prevBlockTime = -1;

            return;
        }

        setNextBlockTime();
    }

    protected int setNextBlockTime()
    {
        if (exo == null)
        {
            return 0;
        }

        // A rest blocks next until its full value.
        if (exo.getExo().isRest())
        {
            return nextBlockTime = exo.getExo().getExoValue();
        }
        else if (exo.getExo().isTimed() && !exo.getExo().isTimeSpecial())
        {
            // A timed exercise blocks for its remaining time, and for 2 once time is within 2 of
            // its value; e.g. value 30 gives 10 at time 20 and 2 at time 29.
            if (exo.getExo().getTime() >= exo.getExo().getExoValue() - 2)
            {
                return nextBlockTime = 2;
            }

            return nextBlockTime = exo.getExo().getExoValue() - exo.getExo().getTime();
        }

        // Any other exercise blocks for the transition in, plus the prev time computed with the
        // next exercise when there is one, plus the default delay of 2.
        int prevTime = 0;
        if (getNext() != null)
        {
            prevTime = Exercise.Companion.getPrevTime(exo.getExo(), getNext().getExo());
        }

        return nextBlockTime = getNextTransitionTime() + prevTime + DELAY_EXO_CHANGE_DEFAULT;
    }

    /**
     * Clears done times as resetWorkout does, then jumps to the last exercise, takes one reset
     * back and recomputes block times.
     */
    public WorkoutEvent undoTicket()
    {
        Workout workout = getValue();
        workout.clearDoneTimes(noClearExoPositions);

        ArrayList<WorkoutExo> workoutExos = getValue().getWorkoutExos();
        position = workoutExos.size() - 1;
        resets--;
        exo = workoutExos.get(position);

        setBlockTimes();

        return this;
    }
}
