/*
 * Loads the members and pending members of the current user's gtg. It queues RT requests on
 * TaskManager and keeps members in the BaseManager values. onCompletedAsync parses responses with
 * Gson: a first page replaces values, later pages are appended, and pending users are kept apart
 * in pendingUsers. onCompleted then ends the loading state and notifies TaskManager. Requests read
 * user!!.gtg_id, so a user must be set first.
 */
package com.allalio.goliazapp.gtg.data

import com.allalio.goliazapp.base.BaseManager
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.TaskManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.base.handlers.RequestTask
import com.allalio.goliazapp.gtg.gtg_members.models.GtgUser
import com.allalio.goliazapp.gtg.helpers.GtgComparatorHelper
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class GtgUserManager(initializer: DataManager.Initializer<GtgUser>) : BaseManager<GtgUser>(initializer), RequestTask.IRequestListener {
    /**
     * Null means not loaded. clearPending resets it so pendingUsersLoaded returns false again.
     */
    var pendingUsers: ArrayList<GtgUser>? = null
    /**
     * Set after each members page is parsed. While true, requestMoreGtgMembers queues nothing.
     */
    var areAllMembersLoaded = false

    init {
        setClearIfNoListeners(false)
    }

    override fun onPre(request: Int) {
        // Once the manager is closed, start-of-request events are ignored.
        if (isClosed) return
        startLoading(request)
    }

    override fun onCompleted(request: Int, response: JSONObject?, code: Int) {
        if (code != 0) {
            // A nonzero code calls failLoad, but execution continues: finishLoad, finishLoading
            // and the TaskManager notification still run.
            failLoad()
        }

        // 98: members, 915: pending members, 922: more members
        when (request) {
            // Only the three list requests get finishLoad. The pending-action request reaches only
            // finishLoading below.
            RT.GTG_GET_MEMBERS_V2, RT.GTG_GET_PENDING_MEMBERS_V2, RT.GTG_GET_MORE_MEMBERS_V2 -> finishLoad(true)
        }

        finishLoading(true)
        // This runs on every completion, including failed ones, and may pass a null response.
        TaskManager.notifyTaskFinish(response)
    }

    override fun onCompletedAsync(request: Int, response: JSONObject?) {
        // With a null response or a closed manager nothing is parsed, and the current values stay
        // as they are.
        if (response == null || isClosed) return

        if (!hasError(response)) {
            when (request) {
                RT.GTG_GET_MEMBERS_V2 -> {
                    // A response without data returns before clearValues, so the previous members
                    // are kept.
                    if (!response.has("data")) return
                    val json = response.getJSONArray("data").toString()
                    val members: ArrayList<GtgUser> = Gson().fromJson(json, object : TypeToken<ArrayList<GtgUser>>() {}.type)

                    // Clearing before loading makes a first-page request replace the list rather
                    // than append to it.
                    clearValues()
                    loadValues(members)
                    setLoadingObject(members)

                    // a page holds 12 members
                    areAllMembersLoaded = members.size < 12
                }
                RT.GTG_GET_PENDING_MEMBERS_V2 -> {
                    val json = response.getJSONArray("data").toString()
                    val members: ArrayList<GtgUser> = Gson().fromJson(json, object : TypeToken<ArrayList<GtgUser>>() {}.type)

                    // Pending users are copied into their own list and never mixed into values.
                    // Only this branch calls notifyOnSuccess.
                    pendingUsers = ArrayList(members)
                    setLoadingObject(pendingUsers)
                    notifyOnSuccess(RT.GTG_GET_PENDING_MEMBERS_V2)
                }
                RT.GTG_GET_MORE_MEMBERS_V2 -> parseMoreMembers(response)
            }
        }
    }

    private fun parseMoreMembers(jsonObject: JSONObject) {
        val json = jsonObject.getJSONArray("data").toString()
        val members: ArrayList<GtgUser> = Gson().fromJson(json, object : TypeToken<List<GtgUser>>() {}.type)

        // The new page is added after the members read from values. Values are then cleared and
        // reloaded from the combined list, so order is old members first, then new.
        val gtgUsers = values
        gtgUsers.addAll(members)

        clearValues()
        loadValues(gtgUsers)

        // For example, a full page of 12 leaves the flag false so another page may be requested,
        // while a page of 5 sets it true and paging stops.
        areAllMembersLoaded = members.size < 12
    }

    fun requestPendingUsers() {
        // The gtg id goes into the path, and the pending filter is sent as a parameter.
        TaskManager.newTask(RT(context, RT.GTG_GET_PENDING_MEMBERS_V2)
                .setRequestListener(this)
                .setExtraPaths(user!!.gtg_id)
                .setParams("filter_type", "pending"), RT.GTG_GET_PENDING_MEMBERS_V2)
        TaskManager.executeNextTask()
    }

    fun requestPendingAction(userId: Long, action: Int) {
        // Sends the user id and the action as status. Its completion gets no parsing, only
        // finishLoading.
        TaskManager.newTask(RT(context, RT.GTG_PENDING_MEMBERS_ACTION_V2)
                .setRequestListener(this)
                .setExtraPaths(user!!.gtg_id)
                .setParams("user_id", userId, "status", action), RT.GTG_PENDING_MEMBERS_ACTION_V2)
        TaskManager.executeNextTask()
    }

    fun requestGtgMembers() {
        // Nothing is queued when there is no user or when gtg_id is zero or negative.
        if (user == null) return

        val gtgId = user!!.gtg_id
        if (gtgId > 0) {
            TaskManager.newTask(RT(context, RT.GTG_GET_MEMBERS_V2)
                    .setRequestListener(this)
                    .setExtraPaths(gtgId), RT.GTG_GET_MEMBERS_V2)
            TaskManager.executeNextTask()
        }
    }

    fun requestMoreGtgMembers(page: Int) {
        // The RT is built, dereferencing user, even when the check below queues nothing.
        val request = RT(context, RT.GTG_GET_MORE_MEMBERS_V2)
                .setRequestListener(this)
                .setExtraPaths(user!!.gtg_id)

        if (values.size > 0 && !areAllMembersLoaded) {
            // The request asks for page plus one, so the caller passes the last loaded page: page
            // 1 requests page 2.
            request.addParams("page", page + 1)
            TaskManager.newTask(request, RT.GTG_GET_MORE_MEMBERS_V2)
            TaskManager.executeNextTask()
        }
    }

    fun getOrderedValues(): ArrayList<GtgUser> {
        val gtgUsers = values
        // Sorts the list returned by values in place with the helper's user comparator, then
        // returns that same list.
        gtgUsers.sortWith(GtgComparatorHelper().getUserComparator())
        return gtgUsers
    }

    fun pendingUsersLoaded(): Boolean {
        return pendingUsers != null
    }

    fun clearPending() {
        pendingUsers = null
    }
}
