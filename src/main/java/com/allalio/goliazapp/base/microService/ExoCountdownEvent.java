/*
 * Uses the 3-second sound trigger with one of two raw clips chosen by noGo. maxCd must therefore
 * be 0 or less, or at least 3.
 */
package com.allalio.goliazapp.base.microService;

import android.content.Context;

import com.allalio.goliazapp.R;

public class ExoCountdownEvent extends CountdownEvent {
    public static final int MIN_CD = 3;
    public ExoCountdownEvent(Context context, boolean noGo, int maxCd) {
        super(context, noGo ? R.raw.sound_321_accurate : R.raw.sound_321go_accurate, MIN_CD, maxCd);
    }
}
