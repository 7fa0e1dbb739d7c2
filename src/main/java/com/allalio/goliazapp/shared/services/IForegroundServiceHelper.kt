package com.allalio.goliazapp.shared.services

import android.app.Service
import android.content.Context
import android.content.Intent

interface IForegroundServiceHelper {
    /**
     * Call once the service is created; it runs any stop requested during startup.
     */
    fun onServiceCreated(service: Service)

    /**
     * Call on destruction so the next start is tracked as starting again.
     */
    fun onServiceDestroyed()

    /**
     * Method that should be called to start the service.  Use this method rather
     * than ContextCompat.startForegroundService() or context.startService()
     */
    fun startService(context: Context, intent: Intent)

    /**
     * Method that should be called to stop the service.  Use this method rather
     * than context.stopService().  If the service has been started with startService()
     * then it will be stopped by this method.  If the service is in the process of being
     * started then it will be stopped as soon as it is created.
     */
    fun stopService(context: Context, intent: Intent, service: Service)
}
