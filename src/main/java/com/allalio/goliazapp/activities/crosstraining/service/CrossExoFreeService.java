/*
 * Runs a free-form crosstraining exercise by reusing the exercise service and plugging in its own
 * kinds of distance and signal event. The start intent is aimed at this class and carries the
 * exercise. The base class then asks for a distance event through getDistanceEvent and a signal
 * event through getSignalEvent, and this class returns its free-exercise versions.
 */
package com.allalio.goliazapp.activities.crosstraining.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.base.microService.location.CrosstrainExoFreeSignalLocationEvent;
import com.allalio.goliazapp.base.microService.location.CrosstrainExoFreeSoundUpdateDistanceEvent;
import com.allalio.goliazapp.base.microService.location.CrosstrainSignalLocationEvent;
import com.allalio.goliazapp.base.microService.location.CrosstrainSoundUpdateDistanceEvent;
import com.allalio.goliazapp.base.microService.location.SignalLocationEvent;

public class CrossExoFreeService extends CrossExoService {
    public static Intent getStartingIntent(Context context, Exercise exo) {
        // The intent names this class so that Android starts this service, and the shared helper
        // attaches the exercise to it.
        return getStartingIntent(new Intent(context, CrossExoFreeService.class), exo);
    }

    @Override
    protected CrosstrainSoundUpdateDistanceEvent getDistanceEvent(CrosstrainSoundUpdateDistanceEvent.IListener listener, Location location) {
        // Passes this service in as the event's context along with the listener and location, and
        // adds no exercise data.
        return new CrosstrainExoFreeSoundUpdateDistanceEvent(this, listener, location);
    }

    @Override
    protected CrosstrainSignalLocationEvent getSignalEvent(SignalLocationEvent.ISignalLocationEventListener listener) {
        return new CrosstrainExoFreeSignalLocationEvent(listener);
    }
}
