/*
 * Contract for requesting badges, reading the cached single badge or list, and parsing JSON
 * responses into the repositories.
 */
package com.allalio.goliazapp.badges.data

import com.allalio.goliazapp.badges.models.Badge
import org.json.JSONObject

interface IBadgesManager {
    fun requestBadge(pt_id: Int)

    fun requestBadges()

    val badge: Badge?
    val badges: java.util.ArrayList<Badge>

    fun parseAndStoreBadge(jsonObject: JSONObject)
    fun parseAndStoreBadges(jsonObject: JSONObject)
}
