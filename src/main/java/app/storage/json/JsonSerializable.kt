/*
 * Contract for objects that can write themselves out as a JSONObject.
 */
package app.storage.json

import org.json.JSONObject

interface JsonSerializable {
    fun toJson(): JSONObject
}
