/*
 * Fetches another user's profile by id and shares the result. requestUserProfile queues and
 * prioritizes a PROFILE_GET_OTHER_PROFILE_ID task with this manager as both request and error
 * listener. onCompletedAsync parses the response's "data" object with ProfileTypeAdapter. The
 * result goes to the loading object, to FriendsManager.updateValue and to this manager's own
 * store. onCompleted then ends loading and notifies TaskManager. Unlike FriendsManager, it passes
 * true to setClearIfNoListeners.
 */
package com.allalio.goliazapp.profile.data.managers

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.TaskManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.base.handlers.RequestTask
import com.allalio.goliazapp.profile.adapters.ProfileTypeAdapter
import com.allalio.goliazapp.profile.models.UserProfile
import com.allalio.goliazapp.session.data.manager.BaseSessionManager
import com.google.gson.GsonBuilder
import org.json.JSONObject
import timber.log.Timber

class OtherUserManager(initializer: DataManager.Initializer<UserProfile?>?) : BaseSessionManager<UserProfile?>(initializer), RequestTask.IRequestListener {

    private fun parseOtherUserResponse(responseRaw: JSONObject) {
        val response = responseRaw.getJSONObject("data").toString()
        Timber.d("DEBUG_OTHER " + "parseOtheruser: $response")
        var user = fromJson(response)
        setLoadingObject(user)
        DataManager.getManager(FriendsManager::class.java).updateValue(user)
        loadValue(user)
    }

    fun fromJson(response: String): UserProfile? {
        val gson = GsonBuilder().registerTypeAdapter(UserProfile::class.java, ProfileTypeAdapter()).create()
        return gson.fromJson(response, UserProfile::class.java)
    }

    /**
     * finishLoad(true) and finishLoading(true) run even after failLoad, for every request.
     */
    override fun onCompleted(request: Int, response: JSONObject?, status: Int) {
        if (status != 0) {
            failLoad()
        }
        finishLoad(true)
        finishLoading(true)
        TaskManager.notifyTaskFinish(response)
    }

    override fun onCompletedAsync(request: Int, response: JSONObject?) {
        // Responses that checkIfError flags, and any response arriving after close, are dropped
        // before parsing, so no store is touched.
        if (response == null || checkIfError(response, request)) return
        if (isClosed) return
        // user profile request
        if (request == RT.PROFILE_GET_OTHER_PROFILE_ID) {
            parseOtherUserResponse(response)
        }
    }

    override fun onPre(request: Int) {
        if (isClosed) {
            return
        }
        startLoading(request)
    }

    /**
     * Here prioritize runs before executeNextTask, the reverse of FriendsManager's follow and
     * block order.
     */
    fun requestUserProfile(id: Long) {
        TaskManager.newTask(RT(context, RT.PROFILE_GET_OTHER_PROFILE_ID).setRequestListener(this).setErrorListener(this).setExtraPaths(id), RT.PROFILE_GET_OTHER_PROFILE_ID)
        TaskManager.prioritize(RT.PROFILE_GET_OTHER_PROFILE_ID)
        TaskManager.executeNextTask()
    }

    init {
        setClearIfNoListeners(true)
    }
}
