/*
 * Checks whether the installed app version meets a minimum version stored in Firebase Remote
 * Config, and reports the result to one attached listener. On first use the singleton sets a zero
 * minimum fetch interval, so each fetch asks the server instead of reusing a cached value. Callers
 * should attach a listener before calling fetchAndroidVersion, because results that arrive with no
 * listener are dropped. Version strings become integers through getIntVersion before they are
 * compared.
 */
package com.allalio.goliazapp.base.services

import com.allalio.goliazapp.BuildConfig
import com.allalio.goliazapp.base.BaseApplication
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import timber.log.Timber

object FirebaseRemoteConfigService {


    private var firebaseRemoteConfig: FirebaseRemoteConfig
    private const val ANDROID_APP_VERSION_NR_ALPHA = "android_app_version_nr_alpha"
    private const val ANDROID_APP_VERSION_NR_BETA = "android_app_version_nr_beta"
    private const val ANDROID_APP_VERSION_NR_DEBUG = "android_app_version_nr_debug"
    private const val ANDROID_APP_VERSION_NR_PRODUCTION = "android_app_version_nr_production"


    init {
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(0)
            .build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
    }


    /**
     * Only one listener is kept, and attaching another replaces the earlier one.
     */
    private var listener: IRemoteConfigListener? = null

    /**
     * Debug builds read the debug key, and every other build reads the production key.
     */
    private fun getAndroidVersionKey() : String {
        return if (BaseApplication.isDebug()) {
            ANDROID_APP_VERSION_NR_DEBUG
        } else {
            ANDROID_APP_VERSION_NR_PRODUCTION
        }
    }


    // "3.2.128" -> 3002128, each part taking three digits
    private fun getIntVersion(version: String) : Int {
        // A part that is not a plain integer throws NumberFormatException, which
        // fetchAndroidVersion catches.
        return version.split(".").fold(0) { acc, part -> acc * 1000 + part.toInt() }
    }


    fun attachListener(listener: IRemoteConfigListener) {
        this.listener = listener
    }

    fun fetchAndroidVersion() {

        firebaseRemoteConfig.fetchAndActivate()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    val firebaseVersion = firebaseRemoteConfig.getString(getAndroidVersionKey())
                    // The app passes when its number is at least the remote one, e.g. 3002128 >=
                    // 3002127 is true.
                    val matches = try {
                        getIntVersion(BuildConfig.VERSION_NR) >= getIntVersion(firebaseVersion)
                    } catch (e: NumberFormatException) {
                        Timber.e(e, "DEBUG_VERSION invalid firebase version: $firebaseVersion")
                        listener?.onFetchSuccess(false)
                        return@addOnCompleteListener
                    }
                    Timber.d("DEBUG_VERSION app: ${BuildConfig.VERSION_NR} firebase: $firebaseVersion matches: $matches")
                    listener?.onVersionFetch(matches)
                } else {
                    // A failed fetch gives no comparison, only the failure signal.
                    listener?.onFetchSuccess(false)
                }
            }
    }

    /**
     * onVersionFetch carries the comparison result after a good fetch, while this file calls
     * onFetchSuccess only with false.
     */
    interface IRemoteConfigListener {
        fun onVersionFetch(versionMatch: Boolean)
        fun onFetchSuccess(isSuccess: Boolean)
    }


}
