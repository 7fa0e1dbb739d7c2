/*
 * Reads device facts on demand from Build, the file system and system services reached through
 * AppContext. The root and emulator checks are plain property reads that keep no state. Memory is
 * reported two ways: memoryStats is computed once and reused, while memorySnapshot queries
 * ActivityManager and the runtime again on every read. batteryStatus reads the latest battery
 * broadcast each time and turns it into a BatteryStatus.
 */
package app.device.status

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import app.storage.files.AppContext
import java.io.File

object DeviceInfo {
    /**
     * True when the build tags contain test-keys or any path in rootPaths exists, and it is worked
     * out again on each read.
     */
    val isRooted: Boolean
        get() = hasTestKeys() || hasSuBinary()

    /**
     * Determine if the app is running in an emulator. Please note this method is not bullet proof
     * they can be spoofed but it helps.
     */
    val isEmulator: Boolean
        get() = (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || "google_sdk" == Build.PRODUCT)


    /**
     * Returns the lazily built memoryStatsProvider value, so total RAM and maximum heap are
     * captured on first access and never refreshed.
     */
    val memoryStats: MemoryStats
        get() = memoryStatsValue()

    val memorySnapshot: MemorySnapshot
        /**
         * Get the current system memory status.
         */
        get() {
            // freeMemory reports the free part of this process's current heap, not free device
            // RAM.
            val runtime = Runtime.getRuntime()
            val memoryInfo = ActivityManager.MemoryInfo()
            val activityManager =
                AppContext.get().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            activityManager.getMemoryInfo(memoryInfo)

            return MemorySnapshot(
                totalDeviceRam = memoryInfo.totalMem,
                freeDalvikRam = runtime.freeMemory(),
                isLowMemory = memoryInfo.lowMemory
            )
        }

    /**
     * Get the current device battery status including the battery level percentage.
     */
    val batteryStatus: BatteryStatus
        get() {
            val batteryFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // Passing a null receiver registers nothing and returns the current sticky battery
            // intent, or null if there is none, in which case both status and percentage stay -1.
            val batteryStatus = AppContext.get().registerReceiver(null, batteryFilter)
            val status =
                batteryStatus?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
            var chargePercentage = -1f
            if (batteryStatus != null) {
                val batteryScale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
                val batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
                // The percentage is level over scale times 100, so level 45 with scale 50 gives
                // 90.0. If either extra is missing, the value stays -1.
                if (batteryScale != -1 && batteryLevel != -1) {
                    chargePercentage = batteryLevel / batteryScale.toFloat() * 100
                }
            }
            return BatteryStatus(status, chargePercentage)
        }

    // checks if test-keys are present
    private fun hasTestKeys(): Boolean {
        val buildTags = Build.TAGS
        return buildTags != null && buildTags.contains("test-keys")
    }

    // checks if any of the known binary paths exists
    private fun hasSuBinary(): Boolean {
        return rootPaths.any { File(it).exists() }
    }

    private val memoryStatsProvider by lazy {
        val runtime = Runtime.getRuntime()
        val memoryInfo = ActivityManager.MemoryInfo()
        val activityManager =
            AppContext.get().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityManager.getMemoryInfo(memoryInfo)

        return@lazy MemoryStats(
            totalDeviceRam = memoryInfo.totalMem,
            maxDalvikRam = runtime.maxMemory()
        )
    }

    /**
     * Locations checked by hasSuBinary. Only file existence is tested.
     */
    private val rootPaths = arrayOf(
        "/system/JaneDoe",
        "/sbin/JaneDoe",
        "/system/bin/JaneDoe",
        "/system/xbin/JaneDoe",
        "/data/local/xbin/JaneDoe",
        "/data/local/bin/JaneDoe",
        "/system/sd/xbin/JaneDoe",
        "/system/bin/failsafe/JaneDoe",
        "/data/local/JaneDoe",
        "/su/bin/JaneDoe"
    )

    private fun memoryStatsValue() = memoryStatsProvider
}
