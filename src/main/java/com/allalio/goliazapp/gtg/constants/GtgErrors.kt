package com.allalio.goliazapp.gtg.constants

/**
 * Status error code for GTG feature
 */
class GtgErrors {
    /**
     * These are fixed status codes, so changing a value stops received statuses from matching.
     */
    companion object {
        const val USER_SUBSCRIBED_ERROR = 3604
        const val MIN_LEVEL_ERROR = 3603
    }
}
