/*
 * Presenter contract for a strength assessment screen: title, description, media, video,
 * navigation and exercise building.
 */
package com.allalio.goliazapp.activities.assessment.config.strength.presentation

import com.allalio.goliazapp.activities.exercises.model.Exercise

interface IStrengthAssessmentPresenter {

    fun updateDescription()

    fun updateTitle(name: String)

    fun navigateToActivity()

    fun hasMedia():Boolean

    fun getExoId(): Long
    fun getVideoResource(): String?

    fun getExercise(): Exercise?
}
