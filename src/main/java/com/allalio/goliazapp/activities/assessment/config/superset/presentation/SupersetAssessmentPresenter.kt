/*
 * Gives a superset assessment view the exercise's title, description and optional video, and hands
 * navigation to the superset router. All state lives in the SupersetExo given at construction.
 */
package com.allalio.goliazapp.activities.assessment.config.superset.presentation

import com.allalio.goliazapp.activities.assessment.config.superset.view.ISupersetAssessmentView
import com.allalio.goliazapp.activities.weights.supersets.helpers.SupersetRouter
import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo

class SupersetAssessmentPresenter(
        var view : ISupersetAssessmentView,
        var exo : SupersetExo,
        var supersetRouter: SupersetRouter) : ISupersetAssessmentPresenter {

    /**
     * Runs during construction, so the view gets these three callbacks before the constructor
     * returns and must already be able to handle them.
     */
    init {
        updateTitle()
        addVideo()
        updateDescription()
    }

    private fun addVideo() {
        if(hasMedia()) {
            view.addVideo(true, exo.exo.id, exo.exo.video)
        }
    }

    override fun updateDescription() {
        view.loadSupersetDescription()
    }

    override fun updateTitle() {
        // A null name shows as an empty title.
        view.updateTitle(exo.exo.name ?: "")
    }

    override fun getExoId(): Long {
        return exo.exo.id
    }

    override fun getVideoResource(): String? {
        return exo.exo.video
    }

    override fun hasMedia(): Boolean {
        return exo.exo.video != null
    }

    override fun navigateToActivity() {
        supersetRouter.navigateToSupersetAssessmentActivity(exo)
    }
}
