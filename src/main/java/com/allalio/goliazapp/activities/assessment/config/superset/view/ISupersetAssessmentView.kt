/*
 * Callbacks a superset assessment presenter uses to set title, description and video.
 */
package com.allalio.goliazapp.activities.assessment.config.superset.view

interface ISupersetAssessmentView {
    fun updateTitle(name : String)
    fun loadSupersetDescription()
    fun addVideo(hasMedia : Boolean, id : Long, video : String?)
}
