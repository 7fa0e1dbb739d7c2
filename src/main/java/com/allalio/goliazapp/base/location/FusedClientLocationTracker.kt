/*
 * Tracks device location through the fused location provider as a LocationTrackerManager tracker.
 * The constructor prepares the client, a high-accuracy request and a callback. startTracking and
 * resumeTracking run a location settings check, and only when it succeeds are the last known
 * location and then periodic updates fed to the inherited onLocationChange. stopTracking and
 * pauseTracking remove the callback's updates, so tracking resumes by starting again.
 */
package com.allalio.goliazapp.base.location

import android.os.Looper
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import timber.log.Timber

class FusedClientLocationTracker : LocationTrackerManager.LocationTracker {

    /**
     * Updates are asked for about every 5000 ms but accepted as often as every 2000 ms when other
     * requests on the device produce them sooner.
     */
    private val UPDATE_INTERVAL = (5000 /* 5 secs */).toLong()
    private val FASTEST_UPDATE_INTERVAL = (2000 /* 2 sec */).toLong()
    /**
     * 5 × 5000 = 25000 ms; the provider may hold fixes up to this long and deliver them together
     * in one result.
     */
    private val MAX_WAIT_TIME = UPDATE_INTERVAL * 5

    private var fusedLocationClient: FusedLocationProviderClient? = null
    private var locationCallback: LocationCallback? = null

    private var locationRequest: LocationRequest? = null

    /**
     * The client is built from the context held by the superclass, which the super constructor has
     * set up before this body runs.
     */
    constructor() : super(1, null) {
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
        }
        createLocationRequest()
        createLocationCallBack()
    }

    private fun createLocationCallBack() {
        if (locationCallback == null)
            locationCallback = object : LocationCallback() {
                override fun onLocationResult(locationResult: LocationResult?) {
                    super.onLocationResult(locationResult)

                    if (locationResult != null) {
                        // A result may carry several batched fixes, so each non-null one is passed
                        // on in order.
                        for (loc in locationResult!!.locations) {
                            if (loc != null)
                                onLocationChange(loc!!)
                        }
                    }

                }
            }

        LocationListener { location -> Timber.d("DEBUG_SERVICE onLocationResult: $location")  }
    }

    private fun createLocationRequest() {
        locationRequest = LocationRequest()
        locationRequest!!.interval = UPDATE_INTERVAL
        locationRequest!!.fastestInterval = FASTEST_UPDATE_INTERVAL
        locationRequest!!.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        locationRequest!!.maxWaitTime = MAX_WAIT_TIME
    }

    override fun pauseTracking(): Boolean {
        return stopTracking()
    }

    /**
     * Removing updates for the same callback instance used in requestLocationUpdates stops
     * delivery to it.
     */
    fun removeLocationUpdates() {
        if (fusedLocationClient != null)
            fusedLocationClient!!.removeLocationUpdates(locationCallback)
    }

    fun requestLocationUpdates() {
        if (fusedLocationClient == null) {
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(context)
        }
        try {
            val lastLocation = fusedLocationClient?.lastLocation
            // The cached last fix is delivered first so a position can be available before the
            // first periodic update.
            lastLocation?.addOnSuccessListener { location ->
                onLocationChange(location)
            }

            fusedLocationClient?.requestLocationUpdates(locationRequest,
                    locationCallback, Looper.getMainLooper())

        } catch (ex: SecurityException) {
            // Thrown when location permission is missing; the trace is printed and no updates are
            // requested.
            ex.printStackTrace()
        }

    }

    override fun resumeTracking(): Boolean {
        return startTracking()
    }

    fun startLocationService() {
        val builder = if (locationRequest != null) LocationSettingsRequest.Builder().addLocationRequest(locationRequest!!) else null
        val client: SettingsClient = LocationServices.getSettingsClient(context)
        val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder?.build())

        // Updates are requested only after the device settings satisfy the request; on failure
        // nothing is started here.
        task.addOnSuccessListener {
            requestLocationUpdates()
        }

        task.addOnCompleteListener {
            try {
                it.getResult(ApiException::class.java)

            } catch (exception: ApiException) {
                exception.statusCode
            }
        }

        task.addOnFailureListener { e ->
            if (e is ResolvableApiException) {
            }
        }
    }

    override fun startTracking(): Boolean {
        // Returns true as soon as the settings check is sent, before its outcome is known.
        startLocationService()
        return true
    }

    override fun stopTracking(): Boolean {
        removeLocationUpdates()
        return true
    }
}
