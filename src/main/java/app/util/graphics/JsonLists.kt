/*
 * Converts between lists of serializable objects and JSON arrays, element by element, keeping
 * their order.
 */
package app.util.graphics

import app.storage.json.JsonSerializable
import org.json.JSONArray
import org.json.JSONObject

fun List<JsonSerializable>.toJsonArray(): JSONArray = JSONArray().also { array -> forEach { array.put(it.toJson()) } }

fun JSONArray.toJsonObjects(): List<JSONObject> = (0 until length()).map { getJSONObject(it) }
