/*
 * Runs a crosstraining exercise on a track, with exercise-aware distance sounds and a stop sound.
 * init runs the base setup first and then prepares the stop audio event, which finish depends on.
 * finish plays the stop sound at once and runs the base finish half a second later. The distance
 * event is built with the exercise held in the init event, so init must come before
 * getDistanceEvent.
 */
package com.allalio.goliazapp.activities.crosstraining.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Handler;

import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.base.microService.InitEvent;
import com.allalio.goliazapp.base.microService.location.CrosstrainExoTrackSignalLocationEvent;
import com.allalio.goliazapp.base.microService.location.CrosstrainSignalLocationEvent;
import com.allalio.goliazapp.base.microService.location.CrosstrainSoundUpdateDistanceEvent;
import com.allalio.goliazapp.base.microService.location.CrosstrainTrackSoundUpdateDistanceEvent;
import com.allalio.goliazapp.base.microService.location.SignalLocationEvent;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

public class CrossExoTrackService extends CrossExoService {
    public static Intent getStartingIntent(Context context, Exercise exo) {
        return getStartingIntent(new Intent(context, CrossExoTrackService.class), exo);
    }

    @Override
    public void init(InitEvent<Exercise> event) {
        super.init(event);
        // This must run before finish, which calls play on mStopAudioEvent.
        initStopAudioEvent();
    }

    @Override
    protected void finish(final int distance, final List<LatLng> c) {
        // Finish half a second later while the stop sound plays
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Calls the superclass finish directly, because a plain finish call would reach
                // this override again.
                CrossExoTrackService.super.finish(distance, c);
            }
        }, 500L);

        // The sound starts right after the delayed finish is scheduled, so it plays for about 500
        // ms before the base finish runs.
        mStopAudioEvent.play();
    }

    @Override
    protected CrosstrainSoundUpdateDistanceEvent getDistanceEvent(CrosstrainSoundUpdateDistanceEvent.IListener listener, Location location) {
        // Reads the nested value from the init event, so init must already have run, or this chain
        // has nothing to read.
        return new CrosstrainTrackSoundUpdateDistanceEvent(this, getInitEvent().getValue().getValue(), listener, location);
    }

    @Override
    protected CrosstrainSignalLocationEvent getSignalEvent(SignalLocationEvent.ISignalLocationEventListener listener) {
        return new CrosstrainExoTrackSignalLocationEvent(listener);
    }
}
