/*
 * Callback for screens that host a bar.
 */
package com.allalio.goliazapp.shared.views.bars.bar_adapter

/**
 * Receives the position after the adapter stores it as selected.
 */
interface IBarAdapter {
    fun onBarItemClick(position: Int)
}
