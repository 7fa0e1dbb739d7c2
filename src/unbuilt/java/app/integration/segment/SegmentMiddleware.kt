/*
 * Builds a Segment Middleware that forwards selected analytics calls to the session dashboard.
 * Alias and identify calls set the user, identify also copies traits, screen calls start a tracked
 * activity view, and track calls record custom events. createMiddleware must run first, because it
 * sets the bitmask of enabled options that dispatch checks for each payload type. Payloads of a
 * disabled or unhandled type are ignored.
 */
package app.integration.segment

import app.SessionDashboard
import app.di.AppComponents
import com.segment.analytics.Middleware
import com.segment.analytics.integrations.BasePayload
import com.smartlook.sdk.smartlook.analytics.video.model.annotation.ViewState
import com.smartlook.sdk.smartlook.analytics.video.model.annotation.ViewType
import com.smartlook.sdk.smartlook.integrations.segment.SegmentMiddlewareOption
import kotlin.experimental.and
import kotlin.experimental.or
import org.json.JSONObject

internal class SegmentMiddleware {

    // region PROPERTIES
    private var enabledOptions: Byte? = null
    // endregion

    // region INACTIVE DEPENDENCIES
    private val store: SessionDashboard by lazy {
        AppComponents.AppServices.getSessionDashboard()
    }
    // endregion

    // region FUNCTIONS
    private fun isOptionEnabled(option: SegmentMiddlewareOption) =
            enabledOptions?.and(option.code) == option.code

    /**
     * ORs every option code into one mask, so codes 0x01 and 0x04 give 0x05. An empty list gives
     * 0x00, which disables every option, unlike a null list, which gets the default.
     */
    private fun combineOptions(options: List<SegmentMiddlewareOption>): Byte {
        var combined: Byte = 0x00
        options.forEach { combined = combined or it.code }

        return combined
    }

    private fun BasePayload.getStringValue(key: String) = get(key) as? String
    private fun BasePayload.getMapValue(key: String) =
            get(key) as? Map<*, *>


    private fun handleIdentify(payload: BasePayload) {
        payload.userId()?.let { store.identify(it) }
        // A payload without a user ID still has its traits copied, and one without a traits map
        // only sets the user.
        payload.getMapValue("traits")?.let { store.setTraits(JSONObject(it), false) }
    }

    private fun handleScreen(payload: BasePayload) {
        payload.getStringValue("name")?.let {
            store.trackView(
                it,
                ViewType.ACTIVITY,
                ViewState.START
            )
        }
    }

    private fun handleTrack(payload: BasePayload) {
        // A track call with no event name is dropped, and without a properties map the event is
        // recorded by name alone.
        payload.getStringValue("event")?.let { eventName ->
            payload.getMapValue("properties")?.let {
                store.trackEvent(eventName, JSONObject(it))
            } ?: store.trackEvent(eventName)
        }
    }

    private fun handleAlias(payload: BasePayload) {
        payload.userId()?.let {
            store.identify(it)
        }
    }

    private fun dispatch(payload: BasePayload) {
        // Before createMiddleware runs, enabledOptions is null, so isOptionEnabled is false for
        // every type.
        when (payload.type()) {
            BasePayload.Type.alias -> {
                if (isOptionEnabled(SegmentMiddlewareOption.ENABLE_ALIAS)) {
                    handleAlias(payload)
                }
            }
            BasePayload.Type.identify -> {
                if (isOptionEnabled(SegmentMiddlewareOption.ENABLE_IDENTIFY)) {
                    handleIdentify(payload)
                }
            }
            BasePayload.Type.screen -> {
                if (isOptionEnabled(SegmentMiddlewareOption.ENABLE_SCREEN_EVENTS)) {
                    handleScreen(payload)
                }
            }
            BasePayload.Type.track -> {
                if (isOptionEnabled(SegmentMiddlewareOption.ENABLE_CUSTOM_EVENTS)) {
                    handleTrack(payload)
                }
            }
        }
    }

    fun createMiddleware(options: List<SegmentMiddlewareOption>?): Middleware {
        enabledOptions = options?.let { combineOptions(it) }
                ?: SegmentMiddlewareOption.ENABLE_DEFAULT.code

        // The mask lives in this instance and is read on each call, so a later createMiddleware
        // call changes what earlier middlewares forward too.
        return Middleware {
            dispatch(it.payload())
        }
    }
    // endregion
}
