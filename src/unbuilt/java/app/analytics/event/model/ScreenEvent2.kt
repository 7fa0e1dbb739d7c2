/*
 * Screen event built on Event under the name "Screen". The base constructor runs first, then init
 * overwrites the id, type, screen name, time and duration. The companion maps a view state to a
 * type string and wraps a view type code in JSON.
 */
package app.analytics.event.model

import app.core.AppComponents
import com.smartlook.sdk.smartlook.analytics.video.model.annotation.ViewState
import com.smartlook.sdk.smartlook.analytics.video.model.annotation.ViewType
import org.json.JSONException
import org.json.JSONObject

/**
 * PageView event.
 */
internal class ScreenEvent2(
    id: String,
    screenName: String,
    duration: Long,
    eventType: String,
    properties: JSONObject?
) : Event(NAME, properties) {

    /**
     * Runs after the Event constructor, so its random id, custom type and time are replaced here.
     */
    init {

        type = eventType
        this.id = id
        this.screenName = screenName

        // Unlike the base class, this has no zero check, so a session start of 0 leaves the raw
        // clock value here.
        time =
                System.currentTimeMillis() - AppComponents.AppServices.sessionHandler().getSessionStartTime()
        this.duration = duration
    }

    internal companion object {

        const val NAME = "Screen"

        /**
         * If put throws JSONException, the exception is swallowed and the object is returned
         * empty.
         */
        fun generateViewTypeJson(type: ViewType) = JSONObject().apply {
            try {
                put("type", type.code)
            } catch (e: JSONException) {
            }
        }

        /**
         * START maps to "url", and every other state maps to "url_exit".
         */
        fun viewStateToEventType(viewState: ViewState) =
            if (viewState == ViewState.START) "url" else "url_exit"
    }
}
