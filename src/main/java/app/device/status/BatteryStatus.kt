/*
 * Holds a battery status label and charge percentage, with a second constructor that maps
 * BatteryManager status codes to those labels.
 */
package app.device.status

import android.os.BatteryManager

/**
 * Battery state.
 */
data class
BatteryStatus(
    val status: String,
    val chargePercentage: Float
) {
    // Any code other than the four listed becomes unknown.
    constructor(status: Int, chargePercentage: Float) : this(
        status = when (status) {
            BatteryManager.BATTERY_STATUS_CHARGING -> "charging"
            BatteryManager.BATTERY_STATUS_DISCHARGING -> "discharging"
            BatteryManager.BATTERY_STATUS_NOT_CHARGING -> "not_charging"
            BatteryManager.BATTERY_STATUS_FULL -> "full"
            else -> "unknown"
        },
        chargePercentage = chargePercentage
    )
}
