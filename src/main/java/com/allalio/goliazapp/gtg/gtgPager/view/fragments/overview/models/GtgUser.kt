/*
 * Holds one group member entry as a Gson model, with the JSON key "id" stored in _id, and hands it
 * to DataManager and BaseAdapter through the identifiable and loader interfaces. Every constructor
 * argument has a default, so an entry can be built with no arguments.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.fragments.overview.models

import com.allalio.goliazapp.R
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.rv.BaseAdapter
import com.allalio.goliazapp.users.User
import com.google.gson.annotations.SerializedName

class GtgUser(
    @SerializedName("id")
    val _id: Long = -1,
    val user: User = User(),
    val status: Int = -1 ,
    val my_gtg_id: Long = -1,
    val friend_request_type: Int = 0
) : DataManager.IIdentifiable, BaseAdapter.Loader<GtgUser> {
    /**
     * Each status word pairs with an action number, running pending 1, accepted 2, denied 3,
     * blocked 4, unblocked 5, removed 6, invited 7.
     */
    companion object {
        const val DENIED = "denied"
        const val DENIED_ACTION = 3
        const val PENDING = "pending"
        const val PENDING_ACTION = 1
        const val ACCEPTED = "accepted"
        const val ACCEPTED_ACTION = 2
        const val BLOCKED = "blocked"
        const val BLOCKED_ACTION = 4
        const val UNBLOCKED = "unblocked"
        const val UNBLOCKED_ACTION = 5
        const val REMOVED = "removed"
        const val REMOVED_ACTION = 6
        const val INVITED = "invited"
        const val INVITED_ACTION = 7
    }

    /**
     * GtgMembersAdapter uses this value as the stable item id.
     */
    override fun getId(): Long {
        return _id
    }

    fun GtgUser() {
    }

    /**
     * Returns the entry itself, so a GtgUser acts as its own loader row, drawn with the progress
     * layout from getResLayoutId.
     */
    override fun getLoader(): GtgUser {
        return this
    }

    override fun getResLayoutId(): Int {
        return R.layout.layout_progress
    }

}
