/*
 * Finish event carrying the completed workout, with the training id handed to the base finish
 * event.
 */
package com.allalio.goliazapp.bodyweight.workouts.events;

import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.base.microService.FinishEvent;

public class WorkoutFinishEvent extends FinishEvent
{
    public Workout workout;

    public WorkoutFinishEvent(Workout workout, int trainingId)
    {
        super(trainingId);
        this.workout = workout;
    }
}
