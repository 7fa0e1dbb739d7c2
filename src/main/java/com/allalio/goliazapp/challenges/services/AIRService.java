/*
 * Runs a workout through the shared WorkoutService and adds one rule: during a rest exercise, it
 * moves to the next exercise once the reported time reaches that exercise's value. The static
 * factories only build an Intent aimed at this service. onInit registers the service as its own
 * time listener, so onExoTimeUpdate receives the ticks.
 */
package com.allalio.goliazapp.challenges.services;

import android.content.Context;
import android.content.Intent;

import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.bodyweight.workouts.service.WorkoutService;

import java.util.ArrayList;

public class AIRService extends WorkoutService implements WorkoutService.IOnExoTimeUpdate
{
    public static Intent getStartingIntent(Context context, Workout workout, boolean showPause, ArrayList<Integer> clearPositions)
    {
        // Passes stopAtTheEnd as false and no reqLevel values.
        return getStartingIntent(context, workout, showPause, clearPositions, false);
    }

    public static Intent getStartingIntent(Context context, Workout workout, boolean showPause, ArrayList<Integer> stopIfStartReached, boolean stopAtTheEnd, int... reqLevel)
    {
        Intent intent = new Intent(context, AIRService.class);
        WorkoutService.setExtras(intent, workout, showPause, stopIfStartReached, stopAtTheEnd, reqLevel);
        return intent;
    }

    @Override
    public void onExoTimeUpdate(int deci)
    {
        WorkoutExo workoutExo = getCurrentExo();

        if (workoutExo.getExo().isRest())
        {
            // Only rest exercises advance here. For example, a rest with value 300 calls next() on
            // the first update where deci is 300 or more.
            if (deci >= workoutExo.getValue()) next();
        }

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
