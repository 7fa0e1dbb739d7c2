/*
 * Mutable data class for a crosstraining list entry: title, id and resId.
 */
package com.allalio.goliazapp.activities.crosstraining.list.models

data class CrossExo (
    var title: String,
    var id: Int,
    var resId: Int
)
