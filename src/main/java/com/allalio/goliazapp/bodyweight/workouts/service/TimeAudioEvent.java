/*
 * Audio event bound to the time_normal raw sound resource, built from the given context.
 */
package com.allalio.goliazapp.bodyweight.workouts.service;

import android.content.Context;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.microService.AudioEvent;

public class TimeAudioEvent extends AudioEvent
{
    public TimeAudioEvent(Context context)
    {
        super(context, R.raw.time_normal);
    }
}
