/*
 * Callbacks the presenter uses to set up the screen and refresh its menu.
 */
package com.allalio.goliazapp.activities.base_config.view

/**
 * Implemented by BaseConfigActivity
 */
interface IBaseConfigActivityView {
    fun initDescription()

    fun invalidateMenu()

    fun loadBackgroundImage()

    fun loadLinearTitle()
}
