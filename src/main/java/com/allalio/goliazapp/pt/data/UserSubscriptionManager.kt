/*
 * Requests the user's subscription state as request 303 and applies the response to the session
 * user and the profile. requestUserSubscription queues the task with this object as its listener.
 * onPre starts loading, onCompletedAsync parses the response, and onCompleted ends loading and
 * passes the response to TaskManager. isClosed controls both the start of loading and the final
 * notification.
 */
package com.allalio.goliazapp.pt.data

import com.allalio.goliazapp.base.BaseManager
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.TaskManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.base.handlers.RequestTask
import com.allalio.goliazapp.profile.data.managers.ProfileManager
import com.allalio.goliazapp.profile.models.UserProfile
import com.allalio.goliazapp.session.data.manager.SessionManager
import com.allalio.goliazapp.shared.helpers.DataManagerHelper
import com.allalio.goliazapp.shared.utils.Utilities
import com.allalio.goliazapp.users.User
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

class UserSubscriptionManager(initializer: DataManager.Initializer<Boolean>) : BaseManager<Boolean>(initializer), RequestTask.IRequestListener {
    /**
     * Parses the whole "data" object as a UserProfile, so profile fields sit at that level beside
     * subscription_info, and hands the result to ProfileManager with the flag set to true.
     */
    private fun validateNutrition(data: JSONObject) {
        val data = data.toString()
        val profile = Gson().fromJson<UserProfile>(data, object : TypeToken<UserProfile>() {}.type)

        DataManager.getManager(ProfileManager::class.java).setUserProfile(profile, true)
    }

    /**
     * Does nothing unless the response has a "data" object. subscription_info inside it is
     * optional; without it only the profile step runs.
     */
    private fun validateSubscriptionState(request: Int, data: JSONObject?) {
        if (data != null && data.has("data")) {
            val dataObject = data.getJSONObject("data")
            if (dataObject.has("subscription_info")) {
                try {
                    val dataString = dataObject.getJSONObject("subscription_info").toString()
                    val subscriptionInfo = Gson().fromJson<User.SubscriptionInfo>(dataString, object : TypeToken<User.SubscriptionInfo>() {}.type)
                    val dm = DataManager.getManager(SessionManager::class.java)
                    // With no session user this returns from the whole method, so
                    // validateNutrition is skipped too.
                    val user = dm.user ?: return

                    val oldUser = User(user)

                    user.subscription_info = subscriptionInfo
                    val active = oldUser.isSubscriptionActive
                    val isEqual = Utilities.areBooleanEqual(true, subscriptionInfo.is_subscription_active)

                    // The update branch is never taken; the state is always reported as unchanged
                    if (false) {
                        dm.setUser(user)
                        setLoadingObject(true)
                        loadValue(true, 1L)
                        DataManagerHelper.reloadAllManagers()

                    } else {
                        setLoadingObject(false)
                        loadValue(false, 1L)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }

            }
            // Runs whether or not subscription_info was present, unless the block above returned
            // early.
            validateNutrition(dataObject)
        }
    }

    /**
     * A nonzero errorCode calls failLoad but still falls through to finishLoad and finishLoading
     * below.
     */
    override fun onCompleted(request: Int, response: JSONObject?, errorCode: Int) {
        if (errorCode != 0) {
            failLoad()
        }

        when (request) {
            303 -> finishLoad(true)
        }

        finishLoading(true)

        // Loading is already finished at this point, so a closed manager still leaves its loading
        // state but does not notify TaskManager.
        if (isClosed) {
            return
        }

        TaskManager.notifyTaskFinish(response)
    }

    override fun onCompletedAsync(request: Int, response: JSONObject?) {
        if (response == null) {
            return
        }
        when (request) {
            303 -> this.validateSubscriptionState(request, response)
        }
    }

    override fun onPre(request: Int) {
        if (!isClosed) {
            startLoading(request)
        }
    }

    /**
     * The task is queued and prioritized before executeNextTask runs, so the prioritization is in
     * place when the queue is next run.
     */
    fun requestUserSubscription() {
        val task = RT(context, 303).setRequestListener(this)

        TaskManager.newTask(task, 303)
        // Mise en priorite
        TaskManager.prioritize(303)
        TaskManager.executeNextTask()
    }

}
