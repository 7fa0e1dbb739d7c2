package com.allalio.goliazapp.config

class AllalioConfig {

    companion object {
        const val DEFAULT_SUPPORT_EMAIL = "support@fitness-app.example"

        /**
         * Tab index to place the cursor on first open
         */
        const val INITIAL_TAB = 2


        /**
         * Debugging configurations
         */

        //USE location mock tracker if you want to test tracker
        val USE_LOCATION_MOCK_TRACKER = false

        val USE_DEBUG_HELPER = false

        /**
         * Various configurations
         */

        const val BOTTOM_BAR_HEIGHT_DP = 56

        /**
         * Dates read from the server are year-first, while dates posted to it are day-first. Keep
         * the two formats apart.
         */
        const val SERVER_DATE_FORMAT = "yyyy-MM-dd"
        const val SERVER_POST_DATE_FORMAT = "dd-MM-yyyy"
        const val PT_DATE_FORMAT = "dd/MM/yyyy"
        const val PT_WORKLOAD_FORMAT = "dd.MM.yyyy"

        /**
         * These are var, so other code can reassign them at runtime.
         */
        var DEFAULT_REST_DURATION = 5
        var DEFAULT_EXO_DURATION = 10

        var REST_DURATION = 60
        val EXO_TIME_DURATION = 60
        const val SEPARATOR_HEIGHT = 3f
        const val WhiteAndBlackBtnHeightPercent = 0.08
    }

}
