/*
 * Wraps a MixpanelAPI as an Integration, identified by a fixed name and the instance's hash code.
 */
package com.smartlook.sdk.smartlook.integrations.model

import com.mixpanel.android.mpmetrics.MixpanelAPI

class MixpanelIntegration(val instance: MixpanelAPI) : Integration() {
    override fun name(): String = "mixpanel"

    override fun instanceHashCode(): Int = instance.hashCode()

    override fun printName(): String = "Mixpanel"
}
