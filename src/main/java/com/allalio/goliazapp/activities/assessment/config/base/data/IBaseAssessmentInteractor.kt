/*
 * Contract for recording videos by id and resource, checking them, and cleanup.
 */
package com.allalio.goliazapp.activities.assessment.config.base.data

interface IBaseAssessmentInteractor {

    fun addVideo(hasMedia: Boolean, id:Int, resource:String?)

    fun hasVideo(id: Long, resource:String?):Boolean

    fun onDestroy()
}
