/*
 * Models one member entry as read from JSON: the wrapped User, a numeric status, the own gtg id
 * and a friend request type. getId exposes the id to DataManager. As a BaseAdapter.Loader, the
 * object returns itself along with the progress layout. The companion pairs numeric action codes
 * with lowercase status names.
 */
package com.allalio.goliazapp.gtg.gtg_members.models

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.users.User
import com.google.gson.annotations.SerializedName

class GtgUser(
    @SerializedName("id")
    val _id: Long = -1,
    val user            : User = User(),
    val status          : Int = -1,
    val my_gtg_id       : Long = -1,
    val friend_request_type : Int = 0
) : DataManager.IIdentifiable, BaseAdapter.Loader<GtgUser> {

    fun GtgUser() {
    }

    override fun getLoader(): GtgUser {
        return this
    }

    override fun getResLayoutId(): Int {
        return R.layout.layout_progress
    }

    override fun getId(): Long {
        return _id
    }

    //region Users
    companion object {
        /**
         * Codes 1 to 7 run in the same order as the status names below, so PENDING_ACTION goes
         * with PENDING, and so on.
         */
        const val PENDING_ACTION = 1
        const val ACCEPTED_ACTION = 2
        const val DENIED_ACTION = 3
        const val BLOCKED_ACTION = 4
        const val UNBLOCKED_ACTION = 5
        const val REMOVED_ACTION = 6
        const val INVITED_ACTION = 7

        const val PENDING = "pending"
        const val ACCEPTED = "accepted"
        const val DENIED = "denied"
        const val BLOCKED = "blocked"
        const val UNBLOCKED = "unblocked"
        const val REMOVED = "removed"
        const val INVITED = "invited"
    }

}
