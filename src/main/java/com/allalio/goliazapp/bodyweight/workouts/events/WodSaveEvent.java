/*
 * Save event that also carries the last exercise time as an int, set through a setter that returns
 * the event for chaining.
 */
package com.allalio.goliazapp.bodyweight.workouts.events;

import com.allalio.goliazapp.base.microService.SaveEvent;

public class WodSaveEvent extends SaveEvent
{
    int lastExoTime;

    public int getLastExoTime()
    {
        return lastExoTime;
    }

    public WodSaveEvent setLastExoTime(int lastExoTime)
    {
        this.lastExoTime = lastExoTime;
        return this;
    }
}
