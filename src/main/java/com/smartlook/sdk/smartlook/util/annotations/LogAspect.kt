package com.smartlook.sdk.smartlook.util.annotations

/**
 * Log filtering aspects; PUBLIC is always logged, the others only when enabled.
 */
enum class LogAspect(val code: Long) {
    PUBLIC(1L),
    PRIVATE(2L);

    companion object {
        /** The codes of every aspect. */
        fun a(): List<Long> = values().map { it.code }
    }
}
