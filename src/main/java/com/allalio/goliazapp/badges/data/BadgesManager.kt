/*
 * Loads badges over the network and caches them in two singleton repositories. requestBadge and
 * requestBadges build an RT task with this manager as listener, queue it in TaskManager and run
 * the next task. onPre marks loading started, and onCompletedAsync parses the JSON into
 * BadgesRepository or SingleBadgeRepository depending on the request. onCompleted then finishes
 * loading and notifies TaskManager. The badge and badges properties read straight from those
 * repositories.
 */
package com.allalio.goliazapp.badges.data

import com.allalio.goliazapp.badges.models.Badge
import com.allalio.goliazapp.base.BaseManager
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.TaskManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.base.handlers.RequestTask
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

class BadgesManager(initializer: DataManager.Initializer<Badge>) : BaseManager<Badge>(initializer), IBadgesManager, RequestTask.IRequestListener {

    override val badge: Badge?
        get() = SingleBadgeRepository.getItem()

    override val badges: ArrayList<Badge>
        get() = BadgesRepository.getItems() ?: ArrayList()

    override fun onCompleted(request: Int, jsonObject: JSONObject?, private_code: Int) {
        // failLoad does not return, so finishLoad, finishLoading and the TaskManager notification
        // still run after it.
        if (private_code != 0 || isClosed()) {
            failLoad()
        }

        when (request) {
            RT.GET_BADGES, RT.REQUEST_BADGE -> {
                finishLoad(true)
            }
        }
        finishLoading(true)
        TaskManager.notifyTaskFinish(jsonObject)
    }

    override fun onCompletedAsync(request: Int, jsonObject: JSONObject?) {
        // A null body or a closed manager skips parsing, so the repositories keep their previous
        // contents.
        if (jsonObject != null && !isClosed()) {
            when (request) {
                RT.GET_BADGES -> {
                    parseAndStoreBadges(jsonObject)
                }
                RT.REQUEST_BADGE -> {
                    parseAndStoreBadge(jsonObject)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        println("DEBUG_SAVE onDestroy")
    }

    override fun onPre(request: Int) {
        if (isClosed()) return

        startLoading(request)
    }

    override fun parseAndStoreBadge(jsonObject: JSONObject) {
        // The TypeToken carries the target type to Gson; the whole response object maps to one
        // Badge.
        val type = object : TypeToken<Badge>() {}.type
        val badges = Gson().fromJson<Badge>(jsonObject.toString(), type)

        SingleBadgeRepository.setItem(badges)
    }

    override fun parseAndStoreBadges(jsonObject: JSONObject) {
        // getJSONArray throws JSONException when "data" is missing or is not an array, so only
        // that array's items are stored.
        val string = jsonObject.getJSONArray("data").toString()
        val type = object : TypeToken<ArrayList<Badge>>() {}.type
        val badges = Gson().fromJson<ArrayList<Badge>>(string, type)

        BadgesRepository.setItems(badges)
    }

    override fun requestBadge(pt_id: Int) {
        val task = RT(getContext(),
                RT.REQUEST_BADGE)
                .setRequestListener(this)
                .addParams("personal_trainer", pt_id)

        TaskManager.newTask(task, RT.REQUEST_BADGE)
        TaskManager.executeNextTask()

    }

    override fun requestBadges() {
        val task = RT(getContext(),
                RT.GET_BADGES)
                .setRequestListener(this)

        TaskManager.newTask(task, RT.GET_BADGES)
        TaskManager.executeNextTask()
    }
}
