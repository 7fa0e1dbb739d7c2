/*
 * Holds the cached challenge list and sends challenge requests through TaskManager, acting as the
 * listener for each request it builds. Fetch responses reach onCompletedAsync, which replaces the
 * stored list and drops cached audio for past days; onCompleted then ends the loading state and
 * notifies TaskManager. A subscribe reloads the challenge-status and feed managers, and a report
 * stores the server's new_diet_values flag as the loading object.
 */
package com.allalio.goliazapp.challenges.managers

import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.TaskManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.base.handlers.RequestTask
import com.allalio.goliazapp.challenges.model.Challenge
import com.allalio.goliazapp.challenges.model.ChallengeDay
import com.allalio.goliazapp.feed.data.FeedManager
import com.allalio.goliazapp.settings.model.MediaCache
import com.allalio.goliazapp.training.data.ChallengeStatusManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ChallengesManager(initializer: DataManager.Initializer<Challenge>) :
    DataManager.Manager<Challenge>(initializer), RequestTask.IRequestListener {
    init {
        setClearIfNoListeners(true)
    }

    override fun getDefaultCode(): Int {
        return RT.CHALLENGE_GET
    }

    override fun onPre(code: Int) {
        startLoading(code)
    }

    /**
     * A non-zero id calls failLoad, but the steps below still run, so finishLoading and the task
     * notification happen on every completion. finishLoad runs only for the two fetch codes.
     */
    override fun onCompleted(code: Int, o: JSONObject?, id: Int) {
        if (id != 0) {
            failLoad()
        }

        if (code == RT.CHALLENGE_GET) {
            finishLoad(true)
        }

        if (code == RT.CHALLENGE_GET_WITH_ID) {
            finishLoad(true)
        }

        finishLoading(true)
        TaskManager.notifyTaskFinish(o)
    }

    // Removes cached audio of challenge days that have already passed
    fun checkAudios() {
        val challenges = getValues()
        val mediaCache = MediaCache(context)
        for (challenge in challenges) {
            // A null days list counts as no days. Audio is deleted only when the day has duties,
            // they report audio, and the day has passed; the !! below relies on hasAudio meaning
            // audio is set.
            for (day in challenge.days.orEmpty()) {
                val challengeDuties = day.duties
                if (challengeDuties != null && challengeDuties.hasAudio() && day.hasPassed()) {
                    val audio = challengeDuties.audio
                    mediaCache.deleteChallengeAudio(challenge.id.toInt(), audio!!.id.toInt())
                }
            }
        }
    }

    /**
     * Parsing happens before clearValues, so a missing data or challenges key throws JSONException
     * and leaves the stored list as it was.
     */
    private fun loadChallenges(o: JSONObject) {
        try {
            val data = o.getJSONObject("data")

            val challenges =
                Gson().fromJson<ArrayList<Challenge>>(data.getJSONArray("challenges").toString(),
                    object : TypeToken<ArrayList<Challenge>>() {

                    }.type)

            // Clearing first makes every load a full replacement rather than a merge, and that
            // includes a load fetched by id.
            clearValues()
            loadValues(challenges)
            loadingObject = challenges
            checkAudios()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onCompletedAsync(code: Int, o: JSONObject?) {
        // A null response is ignored, and codes other than the four below do nothing here.
        if (o == null) return

        when (code) {
            RT.CHALLENGE_GET, RT.CHALLENGE_GET_WITH_ID -> {
                loadChallenges(o)
            }
            RT.CHALLENGE_SUBSCRIBE -> {
                try {
                    DataManager.getManager(ChallengeStatusManager::class.java).reload()
                    DataManager.getManager(FeedManager::class.java).reload()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
            RT.CHALLENGE_REPORT -> try {
                val data = o.getJSONObject("data")
                val newDietValues = data.getBoolean("new_diet_values")
                // Here the loading object becomes a Boolean, not the challenge list.
                loadingObject = newDietValues
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }


    override fun onLoad() {
        requestChallenges()
        waitAsync()
    }

    fun requestChallenges() {
        val task = RT(context, RT.CHALLENGE_GET).setRequestListener(this)

        TaskManager.newTask(task, RT.CHALLENGE_GET)
        TaskManager.prioritize(RT.CHALLENGE_GET)
        TaskManager.executeNextTask()
    }

    fun requestChallengeWith(id: Long?) {
        // While a by-id fetch is queued, later calls return here even with a different id, so that
        // id is never requested.
        if (TaskManager.has(RT.CHALLENGE_GET_WITH_ID)) {
            return
        }

        val task = RT(context, RT.CHALLENGE_GET_WITH_ID).setExtraPaths(id).
            setRequestListener(this)

        TaskManager.newTask(task, RT.CHALLENGE_GET_WITH_ID, 100)
        TaskManager.prioritize(RT.CHALLENGE_GET_WITH_ID)
        TaskManager.executeNextTask()
    }

    fun subscribeChallenge(challenge: Challenge) {
        val task =
            RT(context, RT.CHALLENGE_SUBSCRIBE).setParams("challenge", challenge.id).
                setRequestListener(this)

        // Unlike the fetches, this is not prioritized; its completion triggers the status and feed
        // reloads in onCompletedAsync.
        TaskManager.newTask(task, RT.CHALLENGE_SUBSCRIBE)
        TaskManager.executeNextTask()
    }

    fun reportChallenge(challenge: Challenge?, day: ChallengeDay?, duties: ArrayList<ChallengeDay.InitialDuty>) {
        // A missing challenge or day returns silently and sends no request.
        if (challenge == null || day == null) return

        try {
            val dutiesArray = JSONArray()

            // Null entries are skipped, and an empty list still sends duties as the string [].
            // Duties with ids 3 and 5 produce a two-element array of id and value objects.
            for (duty in duties) {
                if (duty != null) {
                    val obj = JSONObject()
                    obj.put("id", duty.id)
                    obj.put("value", duty.done_value)
                    dutiesArray.put(obj)
                }
            }

            val task = RT(context, RT.CHALLENGE_REPORT).setParams("challenge", challenge.id,
                "challenge_day", day.id, "duties", dutiesArray.toString()).
                setRequestListener(this)

            TaskManager.newTask(task, RT.CHALLENGE_REPORT)
            TaskManager.executeNextTask()
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }
}
