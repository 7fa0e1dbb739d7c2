/*
 * Bundles total device RAM, free Dalvik RAM and the low-memory flag into one value.
 */
package app.device.status

data class MemorySnapshot(val totalDeviceRam: Long, val freeDalvikRam: Long, val isLowMemory: Boolean)
