/*
 * Holds distinct integer codes 1 to 4 for time formats in a companion object.
 */
package com.allalio.goliazapp.activities.helpers

class TimeFormat {
    companion object {
        const val TIME_FORMAT_MINUTE_MAX = 1
        const val TIME_FORMAT_HOLD_MAX = 2
        const val TIME_FORMAT_RUN = 3
        const val TIME_FORMAT_UNBROKEN_MAX = 4
    }
}
