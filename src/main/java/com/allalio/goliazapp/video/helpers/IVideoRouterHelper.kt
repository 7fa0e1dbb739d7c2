/*
 * Contract for opening the video screen for an id, a resource and a type.
 */
package com.allalio.goliazapp.video.helpers

interface IVideoRouterHelper {
    fun navigateToVideoActivity(id: Int, resource: String?, type: Int)
}
