/*
 * Stores a rendering mode with a timestamp that defaults to the current time, and round-trips both
 * through JSON under the keys rendering_mode and time; value() returns the mode.
 */
package app.storage.core.session.model

import org.json.JSONObject

class RenderingRecord(
    val renderingMode: String,
    override var time: Long = System.currentTimeMillis()
) : app.storage.files.holder.ValueHolder<String>(), app.storage.json.JsonSerializable {
    override fun toJson() = JSONObject().also {
        it.put("rendering_mode", renderingMode)
        it.put("time", time)
    }

    override fun toString(): String {
        // Falls back to "undefined" when the JSON-to-string conversion returns null.
        return (app.storage.files.JsonUtil.JsonUtils.toJsonString(toJson()) ?: "undefined")
        }

    override fun value(): String {
        return renderingMode
    }

    companion object : app.storage.json.JsonDeserializer<RenderingRecord> {
        override fun fromJson(json: JSONObject): RenderingRecord {
            return RenderingRecord(
                json.getString("rendering_mode"),
                json.getLong("time")
            )
        }
    }
}
