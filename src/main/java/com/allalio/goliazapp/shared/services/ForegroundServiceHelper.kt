package com.allalio.goliazapp.shared.services

import android.app.Service
import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

class ForegroundServiceHelper: IForegroundServiceHelper {

    /**
     * These flags are only read or written while holding the lock on this helper.
     */
    private var isCreated = false
    private var isStarting = false
    private var shouldStop = false

    override fun onServiceCreated(service: Service) {
        synchronized(this) {
            isCreated = true
            isStarting = false
            // A stop requested during startup was deferred; carry it out now that the service
            // exists.
            if (shouldStop) {
                shouldStop = false
                service.stopSelf()
            }
        }
    }

    override fun onServiceDestroyed() {
        synchronized(this) {
            isCreated = false
        }
    }

    /**
     * Method that should be called to start the service.  Use this method rather
     * than ContextCompat.startForegroundService() or context.startService()
     */
    override fun startService(context: Context, intent: Intent) {
        synchronized(this) {
            // Only mark starting when not yet created; a running service gets no further
            // onServiceCreated, so isStarting would never clear.
            if (!isCreated) {
                isStarting = true
            }
            // A fresh start cancels any pending deferred stop.
            shouldStop = false
            ContextCompat.startForegroundService(context, intent)
        }
    }

    /**
     * Method that should be called to stop the service.  Use this method rather
     * than context.stopService().  If the service has been started with startService()
     * then it will be stopped by this method.  If the service is in the process of being
     * started then it will be stopped as soon as it is created.
     */
    override fun stopService(context: Context, intent: Intent, service: Service) {
        synchronized(this) {
            if (isStarting) {
                // While starting, the service isn't created yet, so record the stop and let
                // onServiceCreated perform it.
                shouldStop = true
            } else {
                context.stopService(intent)
                service.stopSelf()
            }
        }
    }
}
