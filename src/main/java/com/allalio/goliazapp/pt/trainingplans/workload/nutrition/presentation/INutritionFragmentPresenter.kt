/*
 * Lifecycle hooks the fragment calls after its view exists and when it is destroyed.
 */
package com.allalio.goliazapp.pt.trainingplans.workload.nutrition.presentation

interface INutritionFragmentPresenter {
    fun  initialize()
    fun onDestroy()

}
