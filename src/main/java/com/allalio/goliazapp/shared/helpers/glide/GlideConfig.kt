/*
 * Blur, contrast and brightness settings read by GlideTransformationsHelper's blur chain.
 */
package com.allalio.goliazapp.shared.helpers.glide

class GlideConfig {
    companion object {
        const val BLUR_RADIUS = 15
        const val BLUR_SAMPLING = 2
        const val BLUR_BRIGHTNESS = -0.3
        const val BLUR_CONTRAST = 0.3
    }
}
