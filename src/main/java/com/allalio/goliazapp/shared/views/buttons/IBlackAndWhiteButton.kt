/*
 * Callback for BlackAndWhiteButton taps.
 */
package com.allalio.goliazapp.shared.views.buttons

interface IBlackAndWhiteButton {
    /**
     * Receives the pressed button's view id to tell buttons apart.
     */
    fun onButtonClick(id: Int)
}
