/*
 * Holds the resource ids of raw audio files as compile-time constants on the companion, so callers
 * read them without creating an instance.
 */
package com.allalio.goliazapp.base.microService

import com.allalio.goliazapp.R

class MicroServiceConfig {

    companion object {

        const val GO_ACCURATE_RAW_ID = R.raw.sound_321_accurate
        const val REST_ACCURATE_RAW_ID = R.raw.rest_321_accurate
        const val REST_GO_ACCURATE_RAW_ID = R.raw.sound_321go_accurate
        const val REST_RAW_ID = R.raw.rest

    }

}
