/*
 * Callbacks that a strength assessment presenter uses to set the screen's title, description text
 * and video.
 */
package com.allalio.goliazapp.activities.assessment.config.strength.view

interface IStrengthAssessmentView {
    fun updateTitle(name : String)
    fun loadHoldDescription()
    fun loadRepsDescription()
    fun addVideo(hasMedia : Boolean, exoID : Int, resource : String?)
}
