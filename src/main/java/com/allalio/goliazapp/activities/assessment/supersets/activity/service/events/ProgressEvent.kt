/*
 * Mutable progress holder with a chaining setter; getProgress packs both values as floats, so
 * current 3.5 and max 10 give [3.5, 10.0].
 */
package com.allalio.goliazapp.activities.assessment.supersets.activity.service.events

class ProgressEvent {
    var current:Float = 0f
    var max         = 0L

    fun getProgress() = floatArrayOf(current, max.toFloat())

    fun set(current: Float, max:Long): ProgressEvent {
        this.current = current
        this.max = max

        return this
    }
}
