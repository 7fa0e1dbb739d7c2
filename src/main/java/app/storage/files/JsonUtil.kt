/*
 * Turns a JSONObject into its string form, and passes null through as null.
 */
package app.storage.files

import org.json.JSONObject

object JsonUtil {
    object JsonUtils {
        fun toJsonString(json: JSONObject?): String? = json?.toString()
    }
}
