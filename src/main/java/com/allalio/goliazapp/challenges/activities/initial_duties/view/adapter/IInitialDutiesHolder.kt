/*
 * Callbacks a duty row holder raises with its layout position, which the adapter then maps to an
 * item. A position of -1 for onItemFocused means no row is focused.
 */
package com.allalio.goliazapp.challenges.activities.initial_duties.view.adapter

interface IInitialDutiesHolder {

    fun onGoClick(layoutPosition: Int)
    fun onVideoClick(layoutPosition: Int)
    fun sendDuty(value: String, position: Int)
    fun onValueTvClicked(position: Int)
    fun onItemFocused(position: Int)

}
