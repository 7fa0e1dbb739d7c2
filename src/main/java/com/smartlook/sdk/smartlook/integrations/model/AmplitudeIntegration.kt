/*
 * Wraps an AmplitudeClient as an Integration, identified by a fixed name and the client's hash
 * code.
 */
package com.smartlook.sdk.smartlook.integrations.model

import com.amplitude.api.AmplitudeClient

class AmplitudeIntegration(val instance: AmplitudeClient) : Integration() {
    override fun name(): String = "amplitude"

    override fun instanceHashCode(): Int = instance.hashCode()

    override fun printName(): String = "Amplitude"
}
