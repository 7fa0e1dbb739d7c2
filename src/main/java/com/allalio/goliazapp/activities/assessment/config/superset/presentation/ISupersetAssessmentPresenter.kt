/*
 * Operations that a superset assessment presenter exposes to its view: title, description, id,
 * video and navigation.
 */
package com.allalio.goliazapp.activities.assessment.config.superset.presentation

interface ISupersetAssessmentPresenter {
    fun updateTitle()
    fun updateDescription()
    fun getExoId() : Long
    fun getVideoResource() : String?
    fun hasMedia() : Boolean
    fun navigateToActivity()
}
