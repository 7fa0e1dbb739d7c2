/*
 * Parses the server's check reply into a typed response and writes it back out in the same key
 * layout. The top-level `fromJson` reads the optional `recording` and `analytics` objects, the
 * required `options` and `consent` objects, and the `ok` flag, handing each nested object to the
 * matching companion deserializer. Each nested type pairs `toJson` with a companion `fromJson` and
 * a `CONSISTENCY_LIST`. In each list the flag is true exactly for the keys that `fromJson` reads
 * with `opt*` calls.
 */
package app.check

import app.json.ConsistencyField
import app.json.JsonDeserializer
import app.json.JsonSerializable
import org.json.JSONException
import org.json.JSONObject

/**
 * Result of the check request: visitor id and URL, recording and analytics settings,
 * SDK options and consent.
 */
data class CheckResponse(
        val vid: String?,
        val visitorUrl: String?,
        val recording: RecordingSettings?,
        val analytics: AnalyticsSettings?,
        val options: SDKOptions,
        val consent: Consent
) : ResponseBase(), JsonSerializable {

    /**
     * Yields false when the analytics block was absent, so a missing block counts the same as a
     * block with `ok` false.
     */
    val isAnalyticsAllowed: Boolean get() = analytics?.ok ?: false
    val isRecordingAllowed: Boolean get() = recording?.ok ?: false

    /**
     * Options and consent are always written, so the output can be read back by `fromJson`, which
     * requires both. A null `recording` or `analytics` is passed to `put` as null, which leaves
     * that key absent.
     */
    override fun toJson(): JSONObject = JSONObject().apply {
        put("ok", ok)
        put("vid", vid)
        // `putOpt` skips the key when `visitorUrl` is null. On reading, the absent key falls back
        // to null through `optString`.
        putOpt("visitorUrl", visitorUrl)
        put("recording", recording?.toJson())
        put("analytics", analytics?.toJson())
        put("options", options.toJson())
        put("consent", consent.toJson())
    }

    data class RecordingSettings(
            val ok: Boolean,
            val writerHost: String?,
            val sensitive: Boolean?
    ) : JsonSerializable {
        @Throws(JSONException::class)
        override fun toJson(): JSONObject = JSONObject().apply {
            put("ok", ok)
            put("writerHost", writerHost)
            // A null `sensitive` is written as false, so serializing and reading back turns null
            // into false.
            put("sensitive", sensitive ?: false)
        }

        companion object : JsonDeserializer<RecordingSettings> {
            /**
             * `ok` and `writerHost` are required, and `getBoolean` or `getString` throws
             * `JSONException` when either is missing. A missing `sensitive` reads as false.
             */
            @Throws(JSONException::class)
            override fun fromJson(json: JSONObject): RecordingSettings =
                    RecordingSettings(
                            ok = json.getBoolean("ok"),
                            writerHost = json.getString("writerHost"),
                            sensitive = json.optBoolean("sensitive")
                    )

            /**
             * Second flags: `ok` and `writerHost` false, `sensitive` true, matching the one
             * `optBoolean` read above.
             */
            val CONSISTENCY_LIST: List<ConsistencyField> = listOf(
                    ConsistencyField("ok", false),
                    ConsistencyField("writerHost", false),
                    ConsistencyField("sensitive", true)
            )
        }
    }

    data class AnalyticsSettings(
            val ok: Boolean,
            val writerHost: String?
    ) : JsonSerializable {
        @Throws(JSONException::class)
        override fun toJson(): JSONObject = JSONObject().apply {
            put("ok", ok)
            put("writerHost", writerHost)
        }

        companion object : JsonDeserializer<AnalyticsSettings> {
            /**
             * Both keys are required; a missing one throws `JSONException`.
             */
            @Throws(JSONException::class)
            override fun fromJson(json: JSONObject): AnalyticsSettings =
                    AnalyticsSettings(
                            ok = json.getBoolean("ok"),
                            writerHost = json.getString("writerHost")
                    )

            /**
             * Both keys are read with `get*` calls, so both flags are false.
             */
            val CONSISTENCY_LIST: List<ConsistencyField> = listOf(
                    ConsistencyField("ok", false),
                    ConsistencyField("writerHost", false)
            )
        }
    }

    data class SDKOptions(
            val storeGroup: String?,
            val mobileFramerate: Int,
            val mobileBitrate: Int,
            val mobileTargetHeight: Int,
            val maxRecordDuration: Int,
            val mobileData: Boolean,
            // When true, records network activity.
            val recordNetwork: Boolean,
            val canSwitchRenderingMode: Boolean,
            val mobileRenderingMode: String?
    ) : JsonSerializable {
        @Throws(JSONException::class)
        override fun toJson(): JSONObject = JSONObject().apply {
            put("storeGroup", storeGroup)
            put("mobileFramerate", mobileFramerate)
            put("mobileBitrate", mobileBitrate)
            put("mobileTargetHeight", mobileTargetHeight)
            put("maxRecordDuration", maxRecordDuration)
            put("mobileData", mobileData)
            put("recordNetwork", recordNetwork)
            put("canSwitchRenderingMode", canSwitchRenderingMode)
            put("mobileRenderingMode", mobileRenderingMode)
        }

        /**
         * Six fields are required and throw when missing. The last three fall back to defaults:
         * `recordNetwork` false, `canSwitchRenderingMode` true and `mobileRenderingMode` null.
         */
        companion object : JsonDeserializer<SDKOptions> {

            // A literal "null" string is treated as a missing value
            private fun optMobileRenderingMode(json: JSONObject): String? {
                // Passing null as the fallback makes an absent key come back as null rather than
                // as an empty string.
                val value = json.optString("mobileRenderingMode", null)
                // For example, `{"mobileRenderingMode":"null"}` gives null, while
                // `{"mobileRenderingMode":"x"}` gives "x".
                return when (value) {
                    "null" -> null
                    else -> value
                }
            }

            @Throws(JSONException::class)
            override fun fromJson(json: JSONObject): SDKOptions =
                    SDKOptions(
                            storeGroup = json.getString("storeGroup"),
                            mobileFramerate = json.getInt("mobileFramerate"),
                            mobileBitrate = json.getInt("mobileBitrate"),
                            mobileTargetHeight = json.getInt("mobileTargetHeight"),
                            maxRecordDuration = json.getInt("maxRecordDuration"),
                            mobileData = json.getBoolean("mobileData"),
                            recordNetwork = json.optBoolean("recordNetwork", false),
                            canSwitchRenderingMode = json.optBoolean("canSwitchRenderingMode", true),
                            mobileRenderingMode = optMobileRenderingMode(json)
                    )

            /**
             * The three entries flagged true are exactly the three fields read with fallbacks in
             * `fromJson`.
             */
            val CONSISTENCY_LIST: List<ConsistencyField> = listOf(
                    ConsistencyField("storeGroup", false),
                    ConsistencyField("mobileFramerate", false),
                    ConsistencyField("mobileBitrate", false),
                    ConsistencyField("mobileTargetHeight", false),
                    ConsistencyField("maxRecordDuration", false),
                    ConsistencyField("mobileData", false),
                    ConsistencyField("recordNetwork", true),
                    ConsistencyField("canSwitchRenderingMode", true),
                    ConsistencyField("mobileRenderingMode", true)
            )
        }
    }

    data class Consent(
            val ip: Boolean = false,
            val api: Boolean = false,
            val forms: Boolean = false
    ) : JsonSerializable {
        @Throws(JSONException::class)
        override fun toJson(): JSONObject = JSONObject().apply {
            put("ip", ip)
            put("api", api)
            put("forms", forms)
        }

        /**
         * Every key is optional and defaults to false, so an empty object yields `Consent()` and
         * this reader does not throw on missing keys.
         */
        companion object : JsonDeserializer<Consent> {
            override fun fromJson(json: JSONObject): Consent =
                    Consent(
                            json.optBoolean("ip", false),
                            json.optBoolean("api", false),
                            json.optBoolean("forms", false)
                    )

            /**
             * All flags are true, matching the three `optBoolean` reads.
             */
            val CONSISTENCY_LIST: List<ConsistencyField> = listOf(
                    ConsistencyField("ip", true),
                    ConsistencyField("api", true),
                    ConsistencyField("forms", true)
            )
        }
    }

    companion object : JsonDeserializer<CheckResponse> {
        @Throws(JSONException::class)
        override fun fromJson(json: JSONObject): CheckResponse {
            // `optJSONObject` returns null for an absent key, and that null skips the nested
            // `fromJson` calls through `?.let`.
            val recordingJson = json.optJSONObject("recording")
            val analyticsJson = json.optJSONObject("analytics")
            // `getJSONObject` throws `JSONException` when `options` or `consent` is missing. This
            // happens before any nested parsing starts.
            val optionsJson = json.getJSONObject("options")
            val consentJson = json.getJSONObject("consent")
            // `ok` is not a constructor parameter, so it is set on the new instance inside `also`.
            // An absent `ok` becomes false.
            return CheckResponse(
                    vid = json.optString("vid", null),
                    visitorUrl = json.optString("visitorUrl", null),
                    recording = recordingJson?.let { RecordingSettings.fromJson(it) },
                    analytics = analyticsJson?.let { AnalyticsSettings.fromJson(it) },
                    options = SDKOptions.fromJson(optionsJson),
                    consent = Consent.fromJson(consentJson)
            ).also { it.ok = json.optBoolean("ok", false) }
        }
    }
}
