/*
 * AudioEvent subtype that passes its context and path integer unchanged to the parent constructor.
 */
package com.allalio.goliazapp.activities.strength.strengthactivity.service

import android.content.Context

import com.allalio.goliazapp.base.microService.AudioEvent

class NextStrengthExoAudioEvent (context: Context, path: Int) : AudioEvent(context, path)
