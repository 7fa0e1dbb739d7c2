/*
 * Holds the start of the next week, a Long read from starts_at, and a message read from
 * text_date_not_reached. Both are nullable, so Gson leaves either one null when its key is
 * missing. Equality and hashing use both fields.
 */
package com.allalio.goliazapp.pt.model

import com.google.gson.annotations.SerializedName

/**
 * Start date of the next week and the message for when that date isn't reached yet.
 */
data class NextWeek(
        @SerializedName("starts_at") var startsAt: Long?,
        @SerializedName("text_date_not_reached") var finishDateErrorMsg: String?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NextWeek) return false

        if (startsAt != other.startsAt) return false
        if (finishDateErrorMsg != other.finishDateErrorMsg) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field adds 0, so an object with both fields null hashes to 0.
        var result = startsAt?.hashCode() ?: 0
        result = 31 * result + (finishDateErrorMsg?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NextWeek(startsAt=$startsAt, finishDateErrorMsg=$finishDateErrorMsg)"
    }
}
