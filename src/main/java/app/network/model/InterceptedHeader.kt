/*
 * Holds one name/value header pair and converts it to and from a JSON object under the keys name
 * and value; fromJson throws JSONException when either key is missing.
 */
package app.network.model

import app.json.JsonDeserializer
import app.json.JsonSerializable
import org.json.JSONObject

data class InterceptedHeader(
    val name: String,
    val value: String
) : JsonSerializable {

    override fun toJson(): JSONObject = JSONObject().apply {
        put(KEY_NAME, name)
        put(KEY_VALUE, value)
    }

    companion object : JsonDeserializer<InterceptedHeader> {
        private const val KEY_NAME = "name"
        private const val KEY_VALUE = "value"

        override fun fromJson(json: JSONObject) = InterceptedHeader(
            json.getString(KEY_NAME),
            json.getString(KEY_VALUE)
        )
    }
}
