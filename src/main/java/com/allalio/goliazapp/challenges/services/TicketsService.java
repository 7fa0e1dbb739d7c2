/*
 * Runs a workout through WorkoutService and adds a ticket-hold flag that travels as an Intent
 * extra into a TicketWorkoutEvent. getStartingIntent writes the flag next to the shared extras.
 * getInitEvent reads the flag into mIsTicketHold and builds the event. onExoTimeUpdate then uses
 * that flag to advance automatically on the last exercise. onInit registers this service as its
 * own time listener before the base initialisation runs.
 */
package com.allalio.goliazapp.challenges.services;

import android.content.Context;
import android.content.Intent;

import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.microService.InitEvent;
import com.allalio.goliazapp.bodyweight.workouts.service.WorkoutService;
import com.allalio.goliazapp.challenges.services.events.TicketWorkoutEvent;

import java.util.ArrayList;

public class TicketsService extends WorkoutService implements WorkoutService.IOnExoTimeUpdate
{
    /**
     * Intent extra key that carries the ticket-hold flag from getStartingIntent to getInitEvent.
     */
    protected static final String IS_TICKET_HOLD = "IS_TICKET_HOLD";

    private boolean mIsTicketHold;

    public static Intent getStartingIntent(Context context, Workout workout, boolean showPause, ArrayList<Integer> clearPositions, boolean stopAtTheEnd, boolean isTicketHold, int... reqLevel)
    {
        Intent intent = new Intent(context, TicketsService.class);
        WorkoutService.setExtras(intent, workout, showPause, clearPositions, stopAtTheEnd, reqLevel);
        intent.putExtra(IS_TICKET_HOLD, isTicketHold);

        return intent;
    }

    @Override
    protected InitEvent<Workout> getInitEvent(Intent intent)
    {
        // The flag defaults to false when the extra is absent, so intents built without it never
        // auto-advance in onExoTimeUpdate.
        mIsTicketHold = intent.getBooleanExtra(IS_TICKET_HOLD, false);
        // The other extras are read by literal key names, so they must match the keys that
        // WorkoutService.setExtras writes, or the defaults and nulls are used instead.
        mWorkoutEvent = new TicketWorkoutEvent
                (
                        intent.<Workout>getParcelableExtra("EXTRA_WORKOUT"),
                        intent.getBooleanExtra("EXTRA_PACE", false),
                        intent.getBooleanExtra("EXTRA_RESET", false),
                        intent.getIntegerArrayListExtra("EXTRA_PREV_POSITIONS"),
                        intent.getIntegerArrayListExtra("EXTRA_CLEAR_POSITIONS"),
                        mIsTicketHold
                );

        return mWorkoutEvent;
    }

    @Override
    public void onExoTimeUpdate(int deciseconds)
    {
        WorkoutExo workoutExo = getCurrentExo();
        // Advances only when all three conditions hold: the init event is on its last exercise,
        // ticket hold is on, and the remaining value reaches zero. For example, value 50 with
        // deciseconds 50 gives 0, so next() is called.
        if (getWorkoutInitEvent().isLast() && mIsTicketHold && workoutExo.getValue() - deciseconds <= 0) next();
    }

    /**
     * Initializes Service Case
     */
    @Override
    protected void onInit()
    {
        initExoTimeListener(this);
        super.onInit();
    }
}
