/*
 * Keeps SDK state in one private SharedPreferences file, with a fixed string key for each property
 * or setter pair. Primitives go through small typed helpers, and objects are turned into JSON
 * strings by JsonSerializer and read back the same way. Each write uses its own editor and ends in
 * apply(). Absence is signalled by null or by sentinels such as -1. saveSettings and
 * saveInitResponse spread server responses across several keys, isConsistent re-reads those stored
 * JSON strings against each type's field list, and shouldRecheckConsistency decides when that
 * check must run again.
 */
package app.storage.files

import android.content.Context
import android.content.SharedPreferences
import app.check.CheckResponse
import app.check.SdkInitResponse
import app.consistency.ConsistencyChecker
import app.consistency.ConsistencyField
import app.recording.video.VideoSize
import app.storage.files.FileStorage.FolderSize
import app.storage.files.session.SessionData
import app.util.json.JsonSerializer
import com.smartlook.sdk.smartlook.analytics.event.annotations.EventTrackingMode
import org.json.JSONObject

/**
 * Stores few info about sdk internal
 */
internal object SettingsStore {

  /**
   * Assigning null goes through putString with a null value, which SharedPreferences treats as
   * removing the key, so the getter then returns null.
   */
  var sdkFramework: String?
    set(sdkFramework) = putString("SDK_FRAMEWORK", sdkFramework)
    get() = getStringOrNull("SDK_FRAMEWORK")

  var sdkFrameworkVersion: String?
    set(sdkFrameworkVersion) = putString("SDK_FRAMEWORK_VERSION", sdkFrameworkVersion)
    get() = getStringOrNull("SDK_FRAMEWORK_VERSION")

  var sdkFrameworkPluginVersion: String?
    set(sdkFrameworkPluginVersion) = putString(
      "SDK_FRAMEWORK_PLUGIN_VERSION",
      sdkFrameworkPluginVersion
    )
    get() = getStringOrNull("SDK_FRAMEWORK_PLUGIN_VERSION")

  val options: CheckResponse.SDKOptions?
    get() = getObject("SDK_OPTIONS", CheckResponse.SDKOptions::class.java)

  /**
   * A null options object is ignored, so the previously stored options and server rendering mode
   * stay in place.
   */
  fun setOptions(options: CheckResponse.SDKOptions?) {
    if (options != null) {
      putObject(options, "SDK_OPTIONS")
      // Copies the server's rendering mode into its own key, where internalRenderingMode reads it
      // as a fallback.
      setServerInternalRenderingMode(options.mobileRenderingMode)
    }
  }

  val consent: CheckResponse.Consent?
    get() = getObject("SDK_CONSENT", CheckResponse.Consent::class.java)

  fun setConsent(consent: CheckResponse.Consent?) {
    // Unlike setOptions, null is passed straight to putObject, so a null consent still overwrites
    // the stored key with whatever the serializer returns for null.
    putObject(consent, "SDK_CONSENT")
  }

  var globalProps: String?
    set(globalJson) = putString("ANALYTICS_GLOBAL_PROPS", globalJson)
    get() = getStringOrNull("ANALYTICS_GLOBAL_PROPS")

  var globalImmutableProps: String?
    set(globalJson) = putString("ANALYTICS_GLOBAL_IMMUTABLE_PROPS", globalJson)
    get() = getStringOrNull("ANALYTICS_GLOBAL_IMMUTABLE_PROPS")

  fun clearGlobalProps() {
    // Both keys are removed through one editor and one apply().
    removeKeys("ANALYTICS_GLOBAL_PROPS", "ANALYTICS_GLOBAL_IMMUTABLE_PROPS")
  }

  @get:JvmStatic
  var isExperimental: Boolean
    set(isExperimental) = putBoolean("SDK_EXPERIMENTAL", isExperimental)
    get() = getBoolean("SDK_EXPERIMENTAL")

  @get:JvmStatic
  var isGlSurfaceCapture: Boolean
    set(enabled) = putBoolean("GL_SURFACE_CAPTURE", enabled)
    get() = getBoolean("GL_SURFACE_CAPTURE")

  @get:JvmStatic
  var internalRenderingMode: String?
    get() {
      // Resolution order is the local override first, then the value saved by
      // setServerInternalRenderingMode, then "native". If only the server key holds a value, that
      // value is returned; if neither key is set, the result is "native".
      var renderingType = getStringOrNull("INTERNAL_RENDERING_MODE")
      if (renderingType == null) {
        renderingType = getStringOrNull("SERVER_INTERNAL_RENDERING_MODE")
      }

      if (renderingType == null) {
        renderingType = "native"
      }
      return renderingType
    }
    set(internalRenderingMode) = putString(
      "INTERNAL_RENDERING_MODE",
      internalRenderingMode
    )

  /**
   * Only read as the second fallback in the internalRenderingMode getter, so a local override
   * always wins over this value.
   */
  fun setServerInternalRenderingMode(internalRenderingMode: String?) {
    putString(
      "SERVER_INTERNAL_RENDERING_MODE",
      internalRenderingMode
    )
  }

  fun setLastKnownSdkVersion(lastKnownSdkVersion: String?) {
    putString("LAST_KNOWN_SDK_VERSION", lastKnownSdkVersion)
  }

  fun getLastKnownSdkVersion(): String? {
    return getStringOrNull("LAST_KNOWN_SDK_VERSION")
  }

  fun setIdentifyAlreadyDone(isDone: Boolean) {
    putBoolean("IDENTIFY_ALREADY_DONE", isDone)
  }

  /**
   * Returns false until setIdentifyAlreadyDone(true) has been stored.
   */
  fun isIdentifyAlreadyDone(): Boolean {
    return getBoolean("IDENTIFY_ALREADY_DONE")
  }

  var sessionUserIdentifier: String?
    set(identifier) = putString("SESSION_USER_IDENTIFIER", identifier)
    get() = getStringOrNull("SESSION_USER_IDENTIFIER")

  /**
   * Stored as JSON text. The getter parses it back each time, and any parse failure is caught and
   * turned into null. A null setter value removes the key.
   */
  var sessionUserProps: JSONObject?
    set(propsJson) = putString("SESSION_USER_PROPS", propsJson?.toString())
    get() {
      try {
        val props = getStringOrNull("SESSION_USER_PROPS")
        if (props != null) {
          return JSONObject(props)
        }
      } catch (e: Exception) {
        // Exception, let it return null
      }
      return null
    }

  /**
   * Same text round trip and null-on-failure behaviour as sessionUserProps, but under the
   * immutable-props key.
   */
  var sessionUserImmutableProps: JSONObject?
    set(propsJson) = putString("SESSION_USER_IMMUTABLE_PROPS", propsJson?.toString())
    get() {
      try {
        val props = getStringOrNull("SESSION_USER_IMMUTABLE_PROPS")
        if (props != null) {
          return JSONObject(props)
        }
      } catch (e: Exception) {
        // Exception, let it return null
      }
      return null
    }

  //
  // SDK settings (received in the check response)
  //

  fun setAnalyticsSettings(settings: CheckResponse.AnalyticsSettings?) {
    // Null settings leave the earlier stored settings untouched.
    if (settings != null) {
      putObject(settings, "SDK_ANALYTICS_SETTINGS")
    }
  }

  private fun setRecordingSettings(settings: CheckResponse.RecordingSettings?) {
    if (settings != null) {
      putObject(settings, "SDK_RECORDING_SETTINGS")
    }
  }

  // VID hash storage
  fun setVidHashTable(data: SessionData?) {
    // Null is passed on to putObject rather than skipped.
    putObject(data, "SDK_SETTING_VID_HASH_TABLE")
  }

  fun getVidHashTable(): SessionData? {
    return getObject("SDK_SETTING_VID_HASH_TABLE", SessionData::class.java)
  }

  fun setLatestVidHash(latestVidHash: String?) {
    putString("SDK_SETTING_LATEST_VID_HASH", latestVidHash)
  }

  fun getLatestVidHash(): String? {
    return getStringOrNull("SDK_SETTING_LATEST_VID_HASH")
  }

  @JvmStatic
  fun setReferrer(referrerData: String?, source: String?) {
    // The force flag, value and source are three separate writes, each applied on its own.
    isReferrerUpdateForce = true
    referrerValue = referrerData
    referrerSource = source
  }

  var referrerSource: String?
    get() = getStringOrNull("REFERRER_SOURCE")
    set(source) = putString("REFERRER_SOURCE", source)

  var isReferrerUpdateForce: Boolean
    get() = getBoolean("REFERRER_UPDATE_FORCE")
    set(force) = putBoolean("REFERRER_UPDATE_FORCE", force)

  var referrerValue: String?
    get() = getStringOrNull("REFERRER_VALUE")
    set(value) = putString("REFERRER_VALUE", value)

  /**
   * The getter uses getString, whose default is "NOT_DEFINED", so an absent key returns that
   * marker rather than null, unlike the other string properties.
   */
  var settingKey: String?
    set(settingKey) = putString("SDK_SETTING_KEY", settingKey)
    get() = getString("SDK_SETTING_KEY")

  //
  // Setters for check response data
  //

  fun saveSettings(response: CheckResponse) {
    // The ok flag is always written. The visitor URL is written only when present, so a missing
    // URL keeps the old one. Analytics, recording and options skip null, while consent overwrites
    // even when null.
    putBoolean("SDK_SETTING_ENABLED", response.ok)
    response.visitorUrl?.let {
      putString("SDK_DASHBOARD_VISITOR_URL", it)
    }
    setAnalyticsSettings(response.analytics)
    setRecordingSettings(response.recording)
    setOptions(response.options)
    setConsent(response.consent)
  }

  @JvmStatic
  fun saveInitResponse(initResponse: SdkInitResponse) {
    val url = initResponse.playUrl
    // The play URL is kept under its own key only when present, so dashboardSessionUrl keeps the
    // earlier URL if a later response has none.
    if (url != null) {
      putString("SDK_DASHBOARD_SESSION_URL", url)
    }
    putObject(initResponse, "SDK_INIT_RESPONSE")
  }

  fun setVideoSize(videoSize: VideoSize?) {
    putObject(videoSize, "SDK_VIDEO_SIZE")
  }

  fun setFolderSize(folderSize: FolderSize?) {
    putObject(folderSize, "FOLDER_SIZE")
  }

  /**
   * Null when the key is absent or holds -1, the sentinel used by getLongOrNull.
   */
  val applicationStartTimestamp: Long?
    get() = getLongOrNull("APPLICATION_START_TIMESTAMP")

  fun setApplicationStartTimestamp(applicationStartTimestamp: Long) {
    putLong("APPLICATION_START_TIMESTAMP", applicationStartTimestamp)
  }

  fun setApplicationDurationInBackground(applicationDurationInBackground: Long) {
    putLong(
      "APPLICATION_DURATION_IN_BACKGROUND",
      applicationDurationInBackground
    )
  }

  val lastApplicationSettleTimestamp: Long?
    get() = getLongOrNull("LAST_APPLICATION_SETTLE_TIMESTAMP")

  fun setLastApplicationSettleTimestamp(lastApplicationSettleTimestamp: Long) {
    putLong(
      "LAST_APPLICATION_SETTLE_TIMESTAMP",
      lastApplicationSettleTimestamp
    )
  }

  fun resetSettleTimestamp() {
    // Writing -1 makes getLongOrNull return null, so both lastApplicationSettleTimestamp and
    // settleTimestamp read null afterwards; clearSettleTimestamp does the same write.
    putLong("LAST_APPLICATION_SETTLE_TIMESTAMP", -1L)
  }

  /**
   * Reads the same key as lastApplicationSettleTimestamp.
   */
  val settleTimestamp: Long?
    get() = getLongOrNull("LAST_APPLICATION_SETTLE_TIMESTAMP")

  fun clearSettleTimestamp() {
    putLong("LAST_APPLICATION_SETTLE_TIMESTAMP", -1L)
  }

  var crashlyticsEnabled: Boolean
    get() = getBoolean("CRASHLYTICS_ENABLED")
    set(enabled) = putBoolean("CRASHLYTICS_ENABLED", enabled)

  @get:JvmStatic
  var eventTrackingMode: Byte
    get() = getIntOrNull("EVENT_TRACKING_MODE")?.toByte() ?: EventTrackingMode.FULL_TRACKING.code
    set(eventTrackingMode) = putInt("EVENT_TRACKING_MODE", eventTrackingMode.toInt())

  @JvmStatic
  fun clearInitResponse() {
    removeKeys("SDK_INIT_RESPONSE")
  }

  @JvmStatic
  val lastCheckBitrate: Int?
    get() = getIntOrNull("LAST_CHECK_BITRATE")

  @JvmStatic
  fun setLastCheckBitrate(last: Int) {
    putInt("LAST_CHECK_BITRATE", last)
  }

  @JvmStatic
  val lastCheckFramerate: Int?
    get() = getIntOrNull("LAST_CHECK_FRAMERATE")

  @JvmStatic
  fun setLastCheckFramerate(last: Int) {
    putInt("LAST_CHECK_FRAMERATE", last)
  }

  @JvmStatic
  var sdkFrameRate: Int
    get() = getInt("SDK_FRAME_RATE", 2)
    set(value) = putInt("SDK_FRAME_RATE", value)

  @JvmStatic
  var adaptiveFramerateEnabled: Boolean
    get() = getBoolean("ADAPTIVE_FRAMERATE_ENABLED", true)
    set(enabled) = putBoolean("ADAPTIVE_FRAMERATE_ENABLED", enabled)

  var endpointScreensEnabled: Boolean
    get() = getBoolean("ENDPOINT_SCREENS_ENABLED")
    set(enabled) = putBoolean("ENDPOINT_SCREENS_ENABLED", enabled)

  fun clearAll() {
    // Removes every key in the file, including the consistency flag and last known SDK version, so
    // shouldRecheckConsistency returns true afterwards.
    prefs().edit().clear().apply()
  }

  @JvmStatic
  val dashboardSessionUrl: String?
    get() = getStringOrNull("SDK_DASHBOARD_SESSION_URL")

  @JvmStatic
  val dashboardVisitorUrl: String?
    get() = getStringOrNull("SDK_DASHBOARD_VISITOR_URL")

  @JvmStatic
  val videoSize: VideoSize?
    get() = getObject("SDK_VIDEO_SIZE", VideoSize::class.java)

  val folderSize: FolderSize?
    get() = getObject("FOLDER_SIZE", FolderSize::class.java)

  val analyticsSettings: CheckResponse.AnalyticsSettings?
    get() = getObject(
      "SDK_ANALYTICS_SETTINGS",
      CheckResponse.AnalyticsSettings::class.java
    )

  val recordingSettings: CheckResponse.RecordingSettings?
    get() = getObject(
      "SDK_RECORDING_SETTINGS",
      CheckResponse.RecordingSettings::class.java
    )

  @JvmStatic
  val initResponse: SdkInitResponse?
    get() {
      return getObject("SDK_INIT_RESPONSE", SdkInitResponse::class.java)
    }

  //
  // Setters & Getters
  //

  val isSdkSettingEnabled: Boolean
    get() = getBoolean("SDK_SETTING_ENABLED")

  //
  // Consistency of stored server data
  //
  fun markConsistencyChecked() {
    putBoolean("CONSISTENCY_CHECKED", true)
  }

  val isConsistencyChecked: Boolean
    get() = getBoolean("CONSISTENCY_CHECKED")

  fun shouldRecheckConsistency(): Boolean {
    // Returns true when the running SDK version differs from the stored one or the check flag is
    // unset. A stored null version compared with a non-null current version yields true.
    return SdkInfo.sdkVersion() != getLastKnownSdkVersion() || !isConsistencyChecked
  }

  val isConsistent: Boolean
    get() {
      // The checks run left to right and && stops at the first key that fails, so later keys are
      // not examined once one fails.
      return (
        checkConsistency(
          "FOLDER_SIZE",
          FolderSize.CONSISTENCY_LIST
        ) &&
          checkConsistency("SDK_VIDEO_SIZE", VideoSize.CONSISTENCY_LIST) &&
          checkConsistency(
            "SDK_INIT_RESPONSE", SdkInitResponse.CONSISTENCY_LIST
          ) &&
          checkConsistency(
            "SDK_ANALYTICS_SETTINGS",
            CheckResponse.AnalyticsSettings.CONSISTENCY_LIST
          ) &&
          checkConsistency(
            "SDK_RECORDING_SETTINGS",
            CheckResponse.RecordingSettings.CONSISTENCY_LIST
          ) &&
          checkConsistency(
            "SDK_OPTIONS",
            CheckResponse.SDKOptions.CONSISTENCY_LIST
          ) && checkConsistency(
          "SDK_CONSENT",
          CheckResponse.Consent.CONSISTENCY_LIST
        )
        )
    }

  private fun checkConsistency(key: String, fieldsForCheck: List<ConsistencyField>?): Boolean {
    // Passes the raw stored string, or an empty string when the key is absent, together with the
    // field list to ConsistencyChecker.
    return ConsistencyChecker.check(prefs().getString(key, ""), fieldsForCheck)
  }

  //
  //
  // Utility methods for storing objects
  //
  //

  fun putObject(obj: Any?, id: String) {
    // The object is stored as the serializer's JSON string under the given key.
    putString(id, JsonSerializer.instance().toJson(obj))
  }

  fun <T> getObject(id: String, classOfT: Class<T>): T? {
    // Hands the serializer the stored text, or an empty string when the key is absent; the result
    // for that case is whatever fromJson returns.
    return JsonSerializer.instance().fromJson(prefs().getString(id, ""), classOfT)
  }

  fun removeKeys(vararg keys: String) {
    // All removals share one editor, so they are applied together by a single apply().
    val editor = prefs().edit()
    for (key in keys) {
      editor.remove(key)
    }
    editor.apply()
  }

  //
  // General utility methods
  //

  private fun prefs(): SharedPreferences {
    // The preferences are looked up from AppContext on every call, so the application context must
    // be set before any property here is used.
    return AppContext.getContext().getSharedPreferences(
      "SMART_LOOK_SDK",
      Context.MODE_PRIVATE
    )
  }

  // In the "OrNull" getters -1 (0f for floats) marks a missing value
  private fun getInt(key: String, defaultValue: Int = -1): Int {
    // The default of -1 is returned for absent keys unless the caller passes another default, as
    // sdkFrameRate does.
    return prefs().getInt(key, defaultValue)
  }

  private fun getIntOrNull(key: String): Int? {
    // A stored -1 cannot be told apart from an absent key; both yield null.
    val value = prefs().getInt(key, -1)
    return if (value == -1) null else value
  }

  private fun putInt(key: String, value: Int) {
    prefs().edit().putInt(key, value).apply()
  }

  private fun getFloat(key: String): Float {
    return prefs().getFloat(key, 0.0f)
  }

  private fun getFloatOrNull(key: String): Float? {
    val value = prefs().getFloat(key, 0.0f)
    return if (value == 0.0f) null else value
  }

  private fun putFloat(key: String, value: Float) {
    prefs().edit().putFloat(key, value).apply()
  }

  private fun getLong(key: String): Long {
    return prefs().getLong(key, -1L)
  }

  private fun getLongOrNull(key: String): Long? {
    // Same -1 convention as getIntOrNull, which is why writing -1 acts as clearing.
    val value = prefs().getLong(key, -1L)
    return if (value == -1L) null else value
  }

  private fun putLong(key: String, value: Long) {
    prefs().edit().putLong(key, value).apply()
  }

  /**
   * Absent keys read as false unless the caller supplies a default, as adaptiveFramerateEnabled
   * does with true.
   */
  private fun getBoolean(key: String, defaultValue: Boolean = false): Boolean {
    return prefs().getBoolean(key, defaultValue)
  }

  private fun putBoolean(key: String, value: Boolean) {
    prefs().edit().putBoolean(key, value).apply()
  }

  private fun getString(key: String): String? {
    return prefs().getString(key, "NOT_DEFINED")
  }

  private fun getStringOrNull(key: String): String? {
    // Unlike getString, an absent key gives null here.
    return prefs().getString(key, null)
  }

  private fun putString(key: String, value: String?) {
    // A null value removes the key, which is how each nullable setter clears its entry.
    prefs().edit().putString(key, value).apply()
  }
}
