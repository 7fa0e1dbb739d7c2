/*
 * Data record for one badge, with an id, a nullable image string and a created_at Long.
 */
package com.allalio.goliazapp.badges.models

data class Badge(
    var id: Int,
    var image: String?,
    var created_at: Long
)
