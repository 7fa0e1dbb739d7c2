/*
 * Declares the one companion operation that turns exercise replacements into a limitations string.
 */
package com.allalio.goliazapp.pt.helpers

import com.allalio.goliazapp.activities.exercises.model.ExoReplacements

interface IPtHelperCompanion {
    fun getLimitationsFromReplacements(replacement : ArrayList<ExoReplacements>) : String
}
