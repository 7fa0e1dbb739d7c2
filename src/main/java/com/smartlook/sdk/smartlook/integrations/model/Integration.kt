package com.smartlook.sdk.smartlook.integrations.model

/**
 * A third-party analytics client wrapped so it can be registered as an integration.
 */
abstract class Integration {
    abstract fun name(): String

    abstract fun instanceHashCode(): Int

    abstract fun printName(): String
}
