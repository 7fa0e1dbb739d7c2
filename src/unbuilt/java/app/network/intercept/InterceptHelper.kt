/*
 * Turns finished network requests into InterceptedRequest records and saves them through the
 * activity tracker. Each record is tagged with status "ok" or "error" depending on which entry
 * point the interceptor calls. Both entry points record only while the settings' recordNetwork
 * option is true and log a warning otherwise. The tracker is resolved lazily, on the first request
 * that is actually saved.
 */
package app.network.intercept

import app.di.AppComponents
import app.network.model.InterceptedRequest
import app.network.request.RequestSnapshot
import app.tracking.ActivityTracker
import app.analytics.event.TrackingHandler
import app.storage.files.Logger
import app.storage.files.SettingsStore
import com.smartlook.sdk.smartlook.util.annotations.LogAspect

internal class InterceptHelper {

    // region INACTIVE DEPENDENCIES
    val repository: ActivityTracker by lazy {
        AppComponents.AppServices.getActivityTracker()
    }
    val recorder: TrackingHandler by lazy {
        AppComponents.AppServices.getTrackingHandler()
    }
    // endregion

    // region FUNCTIONS
    private fun recordRequest(
        requestTimeMs: Long,
        requestDurationMs: Long,
        status: String,
        request: RequestSnapshot
    ) {
        // The time, duration and status come from the caller, while every other field is read from
        // the snapshot.
        val requestData = InterceptedRequest(
            requestTimeMs,
            requestDurationMs,
            status,
            request
        )
        repository.save(requestData)
    }

    fun interceptError(
        requestTimeMs: Long,
        requestDurationMs: Long,
        request: RequestSnapshot
    ) {
        // A null options object counts as disabled, because only an explicit true passes the
        // check.
        if (SettingsStore.options?.recordNetwork == true) {
            recordRequest(requestTimeMs, requestDurationMs, "error", request)
        } else {
            Logger.warn(LogAspect.NETWORK_INTERCEPTING, TAG, "Cannot intercept because recordNetwork != true")
        }
    }

    fun interceptOk(
        requestTimeMs: Long,
        requestDurationMs: Long,
        request: RequestSnapshot
    ) {
        if (SettingsStore.options?.recordNetwork == true) {
            recordRequest(requestTimeMs, requestDurationMs, "ok", request)
        } else {
            Logger.warn(LogAspect.NETWORK_INTERCEPTING, TAG, "Cannot intercept because recordNetwork != true")
        }
    }
    // endregion

    // region COMPANION
    companion object {
        private const val TAG = "InterceptHelper"
    }
    // endregion
}
