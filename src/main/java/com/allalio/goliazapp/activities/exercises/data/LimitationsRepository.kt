/*
 * Singleton limitations store holding a private list of exercise replacements that starts empty.
 */
package com.allalio.goliazapp.activities.exercises.data

import com.allalio.goliazapp.activities.exercises.model.ExoReplacements

object LimitationsRepository : ILimitationsRepository {
    private var items: ArrayList<ExoReplacements> = ArrayList()
}
