/*
 * Holds one activity result read by Gson, with SerializedName mapping the snake_case JSON keys.
 * Only value is non-nullable; the flags and texts may be absent.
 */
package com.allalio.goliazapp.pt.model

import com.google.gson.annotations.SerializedName

data class ActivityReport (
        val value: Int,
        @SerializedName("secondary_value")
        val secondaryValue: Int?,
        val label: String?,
        @SerializedName("is_pb")
        val isPb: Boolean? = false,
        @SerializedName("is_three_moons")
        val isThreeMoons: Boolean? = false,
        @SerializedName("done_in_current_pt")
        val doneInCurrentPT: Boolean? = false,
        val exos: String?,
        @SerializedName("custom_wod")
        val customWod: Boolean? = false
)
