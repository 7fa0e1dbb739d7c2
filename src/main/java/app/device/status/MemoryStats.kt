/*
 * Pairs total device RAM with the maximum Dalvik RAM in one value.
 */
package app.device.status

data class MemoryStats(val totalDeviceRam: Long, val maxDalvikRam: Long)
