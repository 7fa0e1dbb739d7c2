/*
 * Shape of the data object returned after posting a comment; comment is read from the
 * mygtgeventmessage key and appended by the manager.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.model

import com.allalio.goliazapp.users.User
import com.google.gson.annotations.SerializedName

data class CommentResponse (
        val msg : String = "",
        @SerializedName("mygtgeventmessage") val comment: GtgComment,
        val user: User,
       val status:Boolean=false
){
}
