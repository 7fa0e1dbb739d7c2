/*
 * Callback the interactor uses to report that loop loading has finished.
 */
package com.allalio.goliazapp.activities.assessment.supersets.activity.data

interface IWeightExerciseInteractor {
    fun loopsFinishedLoading()
}
