/*
 * Callback through which row adapters report a tapped training plan id.
 */
package com.allalio.goliazapp.pt.trainingplans.scopes.view

interface IScopesAdapter
{
    fun onTrainingClick(id: Int)
}
