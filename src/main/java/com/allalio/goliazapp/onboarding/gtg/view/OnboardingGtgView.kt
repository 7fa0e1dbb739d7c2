/*
 * Callbacks the presenter uses to show groups, errors and both loading states.
 */
package com.allalio.goliazapp.onboarding.gtg.view

import com.allalio.goliazapp.gtg.models.Gtg

interface OnboardingGtgView {
    fun loadData(values : ArrayList<Gtg>?)
    fun showErrorMessage()
    fun updateGtgLoading(isLoading: Boolean)
    fun updateNextLoading(isLoading: Boolean)
}
