/*
 * Parcelable record of a like, holding the liker's names and user id.
 */
package com.allalio.goliazapp.feed.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class LastLike(var first_name: String = "", var last_name: String = "", var user_id: Long = -1)
    : Parcelable {

    fun getFullName () : String {
        val res = "$first_name $last_name"

        // A join longer than 15 characters gives first name only; trim drops the space left by an
        // empty name.
        return if (res.length > 15)
            first_name
        else
            res.trim { it <= ' ' }
    }
}
