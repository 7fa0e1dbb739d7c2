/*
 * Wraps a ResolvableApiException so it can be handed on as an event object.
 */
package com.allalio.goliazapp.base.location.events

import com.google.android.gms.common.api.ResolvableApiException

class ResolutionRequiredEvent(var exception: ResolvableApiException)
