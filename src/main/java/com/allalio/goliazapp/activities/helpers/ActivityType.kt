/*
 * Holds mutable integer codes for the exercise and run activity types.
 */
package com.allalio.goliazapp.activities.helpers

class ActivityType {
    companion object {
        var ACTIVITY_TYPE_EXO: Int = 1
        var ACTIVITY_TYPE_RUN: Int = 3
    }

}
