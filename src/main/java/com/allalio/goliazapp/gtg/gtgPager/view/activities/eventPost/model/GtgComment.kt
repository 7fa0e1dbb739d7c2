/*
 * One comment of an event; its created time is sent as date_from when paging.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.model

import com.allalio.goliazapp.base.DataManager
import com.google.gson.annotations.SerializedName

data class GtgComment(
        @SerializedName("creator") val creator: CommentCreator = CommentCreator(),
        val created: Long = 0,
        val id: Int = 0,
        val body: String = ""
) : DataManager.IIdentifiable {
     /**
      * Widens the Int id to Long for DataManager.
      */
     override fun getId(): Long {
        return id.toLong()
    }
}
