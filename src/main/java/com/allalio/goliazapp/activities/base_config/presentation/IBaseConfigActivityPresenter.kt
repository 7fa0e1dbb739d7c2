/*
 * Declares what the config view asks of its presenter: screen setup, video lookup and adding,
 * navigation to the video player, and teardown.
 */
package com.allalio.goliazapp.activities.base_config.presentation

/**
 * Implemented by BaseConfigActivityPresenter
 */
interface IBaseConfigActivityPresenter {

    fun initDescription()

    fun loadLinearTitle()

    fun loadBackgroundImage()

    fun goToVideoActivity(id: Int, resource: String?, type: Int)

    fun hasVideo(id: Long, resource: String?) : Boolean

    fun onDestroy()

    fun addVideo(hasMedia: Boolean, id: Int, resource: String?)
}
