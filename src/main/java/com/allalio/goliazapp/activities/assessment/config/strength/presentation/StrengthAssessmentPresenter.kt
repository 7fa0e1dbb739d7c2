/*
 * Drives a strength assessment screen for one StrengthExo. Construction immediately pushes the
 * title, the video and the description to the view, so the view must already accept calls when the
 * presenter is created. Starting the activity builds an Exercise through StrengthExerciseFactory
 * and hands it, together with the exo, to StrengthRouter.
 */
package com.allalio.goliazapp.activities.assessment.config.strength.presentation

import com.allalio.goliazapp.activities.assessment.config.helpers.StrengthExerciseFactory
import com.allalio.goliazapp.activities.assessment.config.strength.view.IStrengthAssessmentView
import com.allalio.goliazapp.activities.exercises.model.Exercise
import com.allalio.goliazapp.activities.strength.model.StrengthExo
import com.allalio.goliazapp.activities.strength.navigation.StrengthRouter

class StrengthAssessmentPresenter(var view: IStrengthAssessmentView,
                                  var exo: StrengthExo,
                                  var strengthRouter: StrengthRouter,
                                  var strengthExerciseFactory: StrengthExerciseFactory)
    : IStrengthAssessmentPresenter {

    init {
        updateTitle(exo.name)
        addVideo()
        updateDescription()
    }


    /**
     * The video is registered under exo.strengthId, while getExoId returns exo.id.
     */
    private fun addVideo() {
        if(hasMedia())
            view.addVideo(true, exo.strengthId,exo.media?.resource)
    }


    /**
     * Each call builds a new Exercise. It returns null when the exo is neither reps nor hold.
     */
    override fun getExercise(): Exercise? {
        return strengthExerciseFactory.generateTimeExercise(exo)
    }

    override fun getExoId() = exo.id

    override fun getVideoResource(): String? {
        return exo.media?.resource
    }

    override fun hasMedia() = exo.hasMedia()

    override fun navigateToActivity() {
        // With no exercise, navigation is skipped silently.
        val exercise = getExercise()?:return
        strengthRouter.navigateToExercise(exercise, exo)
    }

    override fun updateDescription() {
        // These are two separate checks, so an exo that is both reps and hold loads both
        // descriptions, hold last.
        if(exo.isReps())
            view.loadRepsDescription()
        if(exo.isHold())
            view.loadHoldDescription()
    }

    override fun updateTitle(name: String) {
        view.updateTitle(name)
    }
}
