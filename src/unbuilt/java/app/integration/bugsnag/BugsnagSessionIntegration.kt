/*
 * Attaches the session dashboard URL as metadata to each error Bugsnag reports, by registering an
 * OnErrorCallback on start and removing it on stop.
 */
package app.integration.bugsnag

import app.SessionDashboard
import app.di.AppComponents
import app.integration.model.IntegrationResult
import com.bugsnag.android.Bugsnag
import com.bugsnag.android.OnErrorCallback
import com.smartlook.sdk.smartlook.integrations.model.BugsnagIntegration

internal class BugsnagSessionIntegration(private val integration: BugsnagIntegration) :
    IntegrationBase(integration) {

    private var onErrorCallback: OnErrorCallback? = null
    private val dashboard: SessionDashboard by lazy {
        AppComponents.AppServices.getSessionDashboard()
    }

    override fun isEnabled() = false

    @SuppressWarnings("MagicNumber")
    override fun start(): IntegrationResult {
        // Removing the previous callback first keeps repeated start calls from stacking several
        // callbacks that each add the same metadata.
        onErrorCallback?.let { Bugsnag.removeOnError(it) }

        onErrorCallback = OnErrorCallback {
            it.addMetadata(
                integration.section(),
                "Smartlook session dashboard URL",
                dashboard.getDashboardUrl(ifRecordingDisableRecordingEvent = true)
            )

            // Returning true lets Bugsnag keep and send the error; returning false would drop it.
            true
        }

        Bugsnag.addOnError(onErrorCallback!!)

        return IntegrationResult.INTEGRATION_SUCCESSFUL
    }

    override fun stop() {
        onErrorCallback?.let { Bugsnag.removeOnError(it) }
    }
}
