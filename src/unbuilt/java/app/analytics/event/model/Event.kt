/*
 * Models an analytics event and its JSON form. The (name, properties) constructor builds a new
 * event with a random id, an empty element list, timestamps and an isBackground internal property.
 * The all-fields constructor restores an event as stored, and fromJson uses it. toJson and
 * fromJson share one key set, with screenName under "pageUrl" and the property objects under
 * "props" and "internalProps". Subclasses may overwrite fields after this base construction has
 * run.
 */
package app.analytics.event.model

import app.core.AppComponents
import app.json.JsonDeserializer
import app.json.JsonSerializable
import app.storage.files.RandomIds
import app.util.graphics.JsonArrays
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal open class Event : JsonSerializable {

    // region Constructors

    constructor()

    /**
     * Fields are assigned first, then the timestamps are set, then the internal properties are
     * built.
     */
    internal constructor(name: String, properties: JSONObject?) : this() {
        this.name = name
        this.id = RandomIds.instance.randomToken()
        this.elements = mutableListOf()
        this.properties = properties

        // timestamps update
        setupTimestamps()

        // internal props
        createInternalProperties()
    }

    // endregion

    // region Default Event properties

    var name: String = ""

    var id: String = ""
        set(value) {
            field = value
        }

    var screenName: String? = null

    var elements: MutableList<String>? = null

    var value: String? = null

    var time: Long = 0

    var createdAt: Long = 0

    /**
     * Holds -1 until something assigns it, and toJson writes that -1 unchanged.
     */
    var duration: Long = UNSET_DURATION

    var properties: JSONObject? = null

    var internalProperties: JSONObject? = null

    var type: String = TYPE_CUSTOM

    var sourceType: String = MOBILE_SOURCE_TYPE

    val isCustomEvent: Boolean
        get() = type == TYPE_CUSTOM

    constructor(
            name: String,
            id: String,
            screenName: String?,
            elements: List<String>,
            value: String? = null,
            time: Long,
            createdAt: Long,
            duration: Long,
            properties: JSONObject?,
            internalProperties: JSONObject?,
            type: String,
            sourceType: String
    ) : this() {
        this.name = name
        this.id = id
        this.screenName = screenName
        // Copies the list into a new mutable one, so later changes to the caller's list do not
        // reach the event.
        this.elements = elements.toMutableList()
        this.value = value
        this.time = time
        this.createdAt = createdAt
        this.duration = duration
        this.properties = properties
        this.internalProperties = internalProperties
        this.type = type
        this.sourceType = sourceType
    }

    // endregion

    // region Internal functionality

    @Suppress("DEPRECATION")
    private fun setupTimestamps() {
        createdAt = System.currentTimeMillis()
        // This value is a session start time, which the next lines turn into elapsed time. For a
        // start of 1,000,000 and a current time of 1,004,500, time becomes 4,500.
        time = AppComponents.AppServices.sessionHandler().getSessionStartTime()
        // When the session start is 0, time stays 0 rather than becoming the raw clock value.
        if (time != 0L)
            time = System.currentTimeMillis() - time
    }

    private fun createInternalProperties() {
        // create internal props
        internalProperties = JSONObject().apply {
            // When getSession returns null, isBackground is written as false.
            put("isBackground", AppComponents.AppServices.sessionHandler().getSession("")?.isInBackground() ?: false)
        }
    }

    // endregion

    // region Methods

    @Throws(JSONException::class)
    override fun toJson() = JSONObject().apply {
        // org.json's put drops a key whose value is null, so a null screenName, value or props is
        // left out of the output. fromJson reads those keys optionally.
        put("name", name)
        put("id", id)
        put("pageUrl", screenName)
        put("elements", JsonArrays.toJsonArray(elements))
        put("value", value)
        put("time", time)
        put("createdAt", createdAt)
        put("duration", duration)
        put("props", properties)
        put("internalProps", internalProperties)
        put("type", type)
        put("sourceType", sourceType)
    }

    /**
     * id, screenName, elements, value and sourceType are left out of the text.
     */
    override fun toString(): String {
        return "Event{" +
                "createdAt=" + createdAt +
                ", time=" + time +
                ", name='" + name + '\''.toString() +
                ", properties=" + properties +
                ", internalProps=" + internalProperties +
                ", type='" + type + '\''.toString() +
                ", duration=" + duration +
                '}'.toString()
    }

    companion object : JsonDeserializer<Event> {

        internal const val TYPE_CUSTOM = "custom"

        internal const val MOBILE_SOURCE_TYPE = "mobile"

        internal const val UNSET_DURATION = -1L

        @Throws(JSONException::class)
        override fun fromJson(jsonObject: JSONObject): Event {
            // A missing name, id, elements, time, createdAt, duration, type or sourceType throws
            // JSONException. The stored timestamps are kept as they are, because this path does
            // not call setupTimestamps.
            return Event(
                    jsonObject.getString("name"),
                    jsonObject.getString("id"),
                    jsonObject.optString("pageUrl", null),
                    JsonArrays.toStringList(jsonObject.getJSONArray("elements")),
                    jsonObject.optString("value", null),
                    jsonObject.getLong("time"),
                    jsonObject.getLong("createdAt"),
                    jsonObject.getLong("duration"),
                    jsonObject.optJSONObject("props"),
                    jsonObject.optJSONObject("internalProps"),
                    jsonObject.getString("type"),
                    jsonObject.getString("sourceType")
            )
        }

        @Throws(JSONException::class)
        fun fromJsonArray(jsonArray: JSONArray): List<Event> {
            // A single malformed object makes the whole call throw, and no partial list is
            // returned.
            return JsonArrays.toJsonObjectList(jsonArray).map {
                fromJson(it)
            }
        }
    }

    // endregion
}
