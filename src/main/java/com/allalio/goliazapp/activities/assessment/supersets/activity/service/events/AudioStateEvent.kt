/*
 * Mutable audio-state holder; set stores a code and returns the same instance, so one event can be
 * reused and its calls chained.
 */
package com.allalio.goliazapp.activities.assessment.supersets.activity.service.events

class AudioStateEvent {
    companion object {
        const val STATE_FAIL      = -1
        const val STATE_NONE      = 0
        const val STATE_DOWNLOAD  = 1
        const val STATE_READY     = 2
        const val STATE_START     = 3
    }

    /**
     * Stays STATE_NONE until set is called.
     */
    var state: Int = STATE_NONE

    fun set(audioState: Int): AudioStateEvent {
        state = audioState
        return this
    }
}
