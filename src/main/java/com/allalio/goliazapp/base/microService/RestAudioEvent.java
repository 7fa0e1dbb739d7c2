/*
 * An AudioEvent built from a raw resource through the resource constructor; it adds no behaviour.
 */
package com.allalio.goliazapp.base.microService;

import android.content.Context;

public class RestAudioEvent extends AudioEvent {
    public RestAudioEvent(Context context, int resId) {
        super(context, resId);
    }
}
