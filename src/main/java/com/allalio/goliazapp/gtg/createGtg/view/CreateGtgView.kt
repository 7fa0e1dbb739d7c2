/*
 * Callbacks the presenter uses to show the level error or close.
 */
package com.allalio.goliazapp.gtg.createGtg.view

interface CreateGtgView {
    fun showLevelError()
    fun finishActivity()
}
