/*
 * An AudioEvent that plays the raw stop sound unless another resource id is given.
 */
package com.allalio.goliazapp.base.microService;

import android.content.Context;

import com.allalio.goliazapp.R;

public class StopAudioEvent extends AudioEvent {

    public static final int STOP_DELAY = 500;

    public StopAudioEvent(Context context, int resId) {
        super(context, resId);
    }

    public StopAudioEvent(Context context) {
        super(context, R.raw.stop);
    }
}
