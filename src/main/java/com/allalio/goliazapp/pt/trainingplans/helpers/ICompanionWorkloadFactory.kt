/*
 * Contract for a list of fragments and their tab titles, matched by index.
 */
package com.allalio.goliazapp.pt.trainingplans.helpers

import android.content.Context
import androidx.fragment.app.Fragment

interface ICompanionWorkloadFactory {
    fun getFragments(): ArrayList<Fragment>
    fun getTabNames(context: Context): ArrayList<String>
}
