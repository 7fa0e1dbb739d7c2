/*
 * Presenter contract for adding or checking assessment videos, opening playback, and cleanup.
 */
package com.allalio.goliazapp.activities.assessment.config.base.presentation

interface IBaseAssessmentPresenter {

    fun addVideo(hasMedia: Boolean, id:Int, resource:String?)

    fun hasVideo(id: Long, resource:String?):Boolean

    fun goToVideoActivity(id: Int, resource: String?, type :Int)

    fun onDestroy()
}
