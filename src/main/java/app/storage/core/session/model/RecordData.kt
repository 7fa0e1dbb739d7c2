/*
 * Holds a recording's position and its formatted start and close times, built from a session JSON
 * object or from raw values, and written back to JSON.
 */
package app.storage.core.session.model

import org.json.JSONObject

data class RecordData(val index: Int, val timeStart: String?, val timeClose: String?) : app.storage.json.JsonSerializable {

    /**
     * The order text goes through toInt, which throws on non-numeric input; the close time is
     * start plus duration, so start 1000 and duration 500 format 1500.
     */
    constructor(recordingOrder: String, recordingStart: Long, recordingDuration: Long) :
        this(recordingOrder.toInt(),
                app.storage.files.TimeFormat.Formatter.format(recordingStart),
                app.storage.files.TimeFormat.Formatter.format(recordingStart + recordingDuration))

    override fun toJson() = JSONObject().also {
        it.put("index", index)
        it.put("timeStart", this.timeStart)
        it.put("timeClose", this.timeClose)
    }

    companion object {
        /**
         * getLong throws a JSONException when either session key is missing or not numeric.
         */
        fun fromRecordJSON(recordingOrder: String, json: JSONObject): RecordData {
            return RecordData(recordingOrder, json.getLong("session_start"), json.getLong("session_duration"))
        }
    }
}
