/*
 * Callback through which a row view holder reports a tapped position.
 */
package com.allalio.goliazapp.pt.setup.setup

interface ISetupAdapterViewHolder {
    fun onItemClick(position: Int)
}
