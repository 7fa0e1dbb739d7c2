/*
 * Records one captured network request, including its headers, timing, status and cache flag, and
 * round-trips it through JSON. The secondary constructor builds it from a RequestSnapshot plus the
 * timing and status an interceptor measured. toJson writes each field under a key from the
 * companion, and fromJson reads the same keys back, rebuilding the header lists through
 * InterceptedHeader. Both directions share one set of keys, so renaming a key changes written and
 * read data together.
 */
package app.network.model

import app.json.JsonDeserializer
import app.json.JsonSerializable
import app.network.request.RequestSnapshot
import app.util.graphics.toJsonArray
import app.util.graphics.toJsonObjects
import org.json.JSONObject

@Suppress("LongParameterList")
data class InterceptedRequest(
    val url: String,
    val method: String,
    val requestHeaders: List<InterceptedHeader>,
    val responseHeaders: List<InterceptedHeader>,
    val protocol: String,
    val initiator: String,
    var time: Long,
    val duration: Long,
    val status: String,
    val statusCode: Int,
    val cached: Boolean
) : JsonSerializable {
    // region CONSTRUCTORS
    constructor(
        requestTimeMs: Long,
        requestDurationMs: Long,
        status: String,
        request: RequestSnapshot
    ) : this(
        url = request.url,
        method = request.method,
        // 0 selects the request headers, 1 the response headers
        requestHeaders = request.getHeaders(0),
        responseHeaders = request.getHeaders(1),
        protocol = request.protocol,
        initiator = request.initiator,
        time = requestTimeMs,
        duration = requestDurationMs,
        status = status,
        statusCode = request.statusCode,
        cached = request.isCached
    )
    // endregion

    override fun toJson(): JSONObject = JSONObject().apply {
        put(KEY_URL, url)
        put(KEY_METHOD, method)
        // Header lists become JSON arrays of header objects, which fromJson turns back into lists
        // with toJsonObjects and InterceptedHeader.fromJson.
        put(KEY_REQUEST_HEADERS, requestHeaders.toJsonArray())
        put(KEY_RESPONSE_HEADERS, responseHeaders.toJsonArray())
        put(KEY_PROTOCOL, protocol)
        put(KEY_INITIATOR, initiator)
        // time is the only mutable field, and it is written with whatever value it holds when
        // toJson runs.
        put(KEY_TIME, time)
        put(KEY_DURATION, duration)
        put(KEY_STATUS, status)
        put(KEY_STATUS_CODE, statusCode)
        put(KEY_CACHED, cached)
    }

    companion object : JsonDeserializer<InterceptedRequest> {
        private const val KEY_URL = "url"
        private const val KEY_METHOD = "method"
        private const val KEY_REQUEST_HEADERS = "request_headers"
        private const val KEY_RESPONSE_HEADERS = "response_headers"
        private const val KEY_PROTOCOL = "protocol"
        private const val KEY_INITIATOR = "initiator"
        private const val KEY_TIME = "time"
        private const val KEY_DURATION = "duration"
        private const val KEY_STATUS = "status"
        /**
         * Unlike the other keys, this one is camelCase; changing any key stops fromJson from
         * reading JSON already written under the old name.
         */
        private const val KEY_STATUS_CODE = "statusCode"
        private const val KEY_CACHED = "cached"

        override fun fromJson(json: JSONObject): InterceptedRequest {
            // Every field is read with a strict getter, so a missing key or wrong type throws
            // JSONException instead of yielding a default, while an empty header array yields an
            // empty list.
            val requestHeaders = json.getJSONArray(KEY_REQUEST_HEADERS)
            val responseHeaders = json.getJSONArray(KEY_RESPONSE_HEADERS)

            return InterceptedRequest(
                url = json.getString(KEY_URL),
                method = json.getString(KEY_METHOD),
                requestHeaders = requestHeaders.toJsonObjects().map { InterceptedHeader.fromJson(it) },
                responseHeaders = responseHeaders.toJsonObjects().map { InterceptedHeader.fromJson(it) },
                protocol = json.getString(KEY_PROTOCOL),
                initiator = json.getString(KEY_INITIATOR),
                time = json.getLong(KEY_TIME),
                duration = json.getLong(KEY_DURATION),
                status = json.getString(KEY_STATUS),
                statusCode = json.getInt(KEY_STATUS_CODE),
                cached = json.getBoolean(KEY_CACHED)
            )
        }
    }
}
