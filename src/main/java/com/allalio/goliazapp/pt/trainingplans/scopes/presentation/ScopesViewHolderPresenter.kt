/*
 * Declares an empty class with no fields or methods.
 */
package com.allalio.goliazapp.pt.trainingplans.scopes.presentation

class ScopesViewHolderPresenter constructor()
{

}
