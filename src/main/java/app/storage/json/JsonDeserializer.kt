/*
 * Contract for building a value of type T from a JSONObject.
 */
package app.storage.json

import org.json.JSONObject

interface JsonDeserializer<T> {
    fun fromJson(json: JSONObject): T
}
