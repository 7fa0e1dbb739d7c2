package app.analytics.identify

import app.SdkConfig
import app.storage.files.JsonUtil
import app.storage.files.Logger
import app.storage.files.SettingsStore
import app.util.graphics.JsonArrays
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.smartlook.sdk.smartlook.analytics.identify.UserProperties
import com.smartlook.sdk.smartlook.util.annotations.LogAspect
import org.json.JSONException
import org.json.JSONObject

internal class IdentifyManager {

    // region Properties

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    // endregion

    // region Methods

    /**
     * Calls identify request with a small delay in case another identify data are incoming.
     */
    private fun callIdentify() {
        // If the SDK is disabled or API consent is not granted, nothing is queued, though callers
        // have already stored the new values and reset isIdentifyAlreadyDone.
        Logger.debug(
            LogAspect.PRIVATE,
            "Identification",
            "callIdentify() called"
        )

        // Only if api enabled
        if (SdkConfig.sdkState.isEnabled() && SettingsStore.currentConsentStore?.getApi() == true) {

            // Remove queued identifies
            handler.removeCallbacksAndMessages(null)

            // Queue a identify that can be interrupted
            handler.postDelayed({
                // Every pending callback is cleared before posting, so changes less than 750 ms
                // apart run once, 750 ms after the last; three changes 200 ms apart give a single
                // run.
                JobScheduler.instance.scheduleIdentify(30000L, true)
                SessionJobScheduler.instance.scheduleIdentify(true)
            }, 750L)
        }
    }

    // endregion

    // region :sdk specific methods

    /**
     * Setups user properties via Bundle.
     *
     * @param bundle Bundle containing user properties.
     * @param immutable If [true], properties are immutable, otherwise could be updated across user
     * identifier.
     */
    fun setUserPropertiesFromBundle(bundle: Bundle, immutable: Boolean) {
        setUserProperties(JsonUtil.bundleToJson(bundle), immutable)
    }

    /**
     * Sets one user property.
     *
     * @param key User property key
     * @param value User property value
     * @param immutable If [true], property is immutable, otherwise could be updated across user
     * identifier.
     */
    @Throws(JSONException::class)
    fun setUserProperty(key: String, value: String, immutable: Boolean) {
        // Wraps the pair as a one-key object so it takes the same compare-and-merge path.
        val userProperties = JSONObject()
        userProperties.put(key, value)
        setUserProperties(userProperties, immutable)
    }

    /**
     * Sets user properties represented by correctly formatted JSON string.
     *
     * @param jsonStr JSON string containing user properties.
     * @param immutable If [true], properties are immutable, otherwise could be updated across user
     * identifier.
     */
    fun setUserPropertiesFromString(jsonStr: String, immutable: Boolean) {
        setUserProperties(JsonUtil.stringToJson(jsonStr), immutable)
    }

    /**
     * Sets user properties via [JSONObject].
     *
     * @param userProperties JSON object containing user properties.
     * @param immutable If [true], properties are immutable, otherwise could be updated across user
     * identifier.
     */
    fun setUserProperties(userProperties: JSONObject?, immutable: Boolean) {
        Logger.debug(
            LogAspect.PRIVATE,
            "Identification",
            "setUserProperties() called with: userProperties = [$userProperties], immutable = [$immutable]"
        )

        // Check, if userProperties are valid, otherwise notify
        if (userProperties == null) {
            Logger.debug(
                LogAspect.PUBLIC,
                "Identification",
                "User properties cannot be null/empty!"
            )
            return
        }

        // The sanitized copy is what gets merged, while the equality checks below compare the
        // caller's original object.
        val userProps = JsonUtil.sanitize(userProperties)

        if (immutable) {
            // Holds current state of immutable user properties
            val sessionUserProperties = SettingsStore.immutableUserProperties

            // Unchanged properties neither touch the store nor queue an identify.
            if (!JsonArrays.isEqual(userProperties, sessionUserProperties)) {
                Logger.debug(
                    LogAspect.PRIVATE,
                    "Identification",
                    "Immutable user properties updated."
                )

                // The merge flag is the only difference from the mutable branch.
                SettingsStore.immutableUserProperties =
                        JsonUtil.merge(sessionUserProperties, userProps, true)
                // Reset whenever stored identity data changes.
                SettingsStore.isIdentifyAlreadyDone = false

                callIdentify()
            }
        } else {
            // Holds current state of mutable user properties
            val sessionUserProperties = SettingsStore.mutableUserProperties

            if (!JsonArrays.isEqual(userProperties, sessionUserProperties)) {
                Logger.debug(
                    LogAspect.PRIVATE,
                    "Identification",
                    "Mutable user properties updated."
                )

                SettingsStore.mutableUserProperties =
                        JsonUtil.merge(sessionUserProperties, userProps, false)
                SettingsStore.isIdentifyAlreadyDone = false

                callIdentify()
            }
        }
    }

    /**
     * Sets user identifier.
     *
     * @param identifier Must be non blank.
     */
    fun setUserIdentifier(identifier: String) {
        Logger.debug(
            LogAspect.PRIVATE,
            "Identification",
            "setUserIdentifier() called with: identifier = [$identifier]"
        )

        // Check, if identifier is valid, otherwise notify
        if (identifier.isBlank()) {
            Logger.debug(
                LogAspect.PUBLIC,
                "Identification",
                "User identifier cannot be empty/blank!"
            )
            return
        }

        // Repeating the current identifier is a no-op.
        if (identifier != SettingsStore.userIdentifier) {
            SettingsStore.userIdentifier = identifier
            SettingsStore.isIdentifyAlreadyDone = false

            callIdentify()
        }
    }

    /**
     * Sets user properties.
     *
     * @param userProperties Object holding mutable and immutable user properties.
     */
    fun applyUserProperties(userProperties: UserProperties) = userProperties.toJSONObjectPair().run {
        // The mutable set goes first. Both calls may queue an identify, and the delay in
        // callIdentify collapses them into one.
        setUserProperties(b(), false)
        setUserProperties(a(), true)
    }

    // endregion
}
