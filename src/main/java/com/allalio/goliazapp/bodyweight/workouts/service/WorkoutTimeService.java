/*
 * Workout service that registers itself as the exercise-time listener during init, and advances to
 * the next exercise once a rest's time reaches its value.
 */
package com.allalio.goliazapp.bodyweight.workouts.service;

import android.content.Context;
import android.content.Intent;

import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;

import java.util.ArrayList;

public class WorkoutTimeService extends WorkoutService implements WorkoutService.IOnExoTimeUpdate
{
    public static Intent getStartingIntent(Context context, Workout workout, boolean followWatchEnabled)
    {
        Intent intent = new Intent(context, WorkoutTimeService.class);
        // The remaining options are filled with an empty integer list, false and -1.
        setExtras(intent, workout, followWatchEnabled, new ArrayList<Integer>(), false, -1);

        return intent;
    }

    @Override
    public void onExoTimeUpdate(int time)
    {
        WorkoutExo exo = getCurrentExo();
        if (exo.getExo().isRest() && time >= exo.getValue())
        {
            next();
        }
    }

    @Override
    protected void onInit()
    {
        // The listener is registered before the base init runs.
        initExoTimeListener(this);

        super.onInit();
    }
}
