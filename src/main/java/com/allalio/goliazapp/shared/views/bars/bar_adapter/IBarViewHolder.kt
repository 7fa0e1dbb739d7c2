/*
 * Link from a bar row back to its adapter.
 */
package com.allalio.goliazapp.shared.views.bars.bar_adapter

/**
 * Receives the tapped row's adapter position, which can be negative.
 */
interface IBarViewHolder {
    fun onItemClick(position: Int)
}
