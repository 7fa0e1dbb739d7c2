/*
 * Holds constants for the subscription screen: two integer screen-height thresholds, plus the
 * subscription layout resource id, which is exposed to Java as a plain static field.
 */
package com.allalio.goliazapp.premium

import com.allalio.goliazapp.R

class SubscriptionConfig {
    companion object{
        const val SMALLEST_PT_SCREEN_HEIGHT: Int = 800
        const val SMALL_SCREEN_HEIGHT: Int = 1776
        @JvmField
        val SUBSCRIPTION_LAYOUT: Int = R.layout.fragment_pt_subscription
    }
}
