/*
 * View contract the presenter calls to show a list of scopes.
 */
package com.allalio.goliazapp.pt.trainingplans.scopes.view

import com.allalio.goliazapp.pt.trainingplans.models.Scope

interface IScopesFragment
{
    fun loadScopes(scopes: ArrayList<Scope>)
}
