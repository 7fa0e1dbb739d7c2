/*
 * Orders ExoReplacements by their exercise's baseName; a null entry or null exo on either side
 * makes the pair compare equal (0).
 */
package com.allalio.goliazapp.activities.exercises.helpers

import com.allalio.goliazapp.activities.exercises.model.ExoReplacements

class ReplacementsComparator : Comparator<ExoReplacements> {
    override fun compare(object1: ExoReplacements?, object2: ExoReplacements?): Int {
        val exo1 = object1?.exo
        val exo2 = object2?.exo
        return if (exo1 == null || exo2 == null) 0
        else exo1.baseName.compareTo(exo2.baseName)
    }
}
