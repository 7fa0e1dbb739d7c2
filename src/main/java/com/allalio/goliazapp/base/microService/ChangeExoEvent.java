/*
 * Carries an exercise position, the exercise and a time as a StartEvent.ITimeEvent. set fills
 * position and exo and returns this for chaining, setTime stores the time, and each instance owns
 * its own Offset. update does nothing.
 */
package com.allalio.goliazapp.base.microService;

import com.allalio.goliazapp.activities.workout.models.WorkoutExo;

public class ChangeExoEvent implements StartEvent.ITimeEvent {
    public int position;
    public WorkoutExo exo;
    public int time;

    private StartEvent.Offset offset = new StartEvent.Offset();

    @Override
    public StartEvent.Offset getOffset() {
        return offset;
    }

    public ChangeExoEvent set(int position, WorkoutExo exo) {
        this.position = position;
        this.exo = exo;
        return this;
    }

    @Override
    public void setTime(int time) {
        this.time = time;
    }

    @Override
    public void update() {

    }
}
