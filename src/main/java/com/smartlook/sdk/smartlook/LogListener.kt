/*
 * Receives each log entry: its level, an optional tag and its text.
 */
package com.smartlook.sdk.smartlook

interface LogListener {
    fun onLog(level: String, tag: String?, message: String)
}
