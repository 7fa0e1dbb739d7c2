/*
 * Contract the scopes screen uses to load scopes and open plans.
 */
package com.allalio.goliazapp.pt.trainingplans.scopes.presentation

interface IScopesFragmentPresenter
{
    fun initialize()
    fun loadScopes()
    fun navigateToPlanDetails(id: Int)
}
