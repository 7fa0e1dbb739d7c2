/*
 * Loads, pages and posts one event's comments through queued requests, and keeps them as the
 * manager's values. Each public call queues an RT tagged with a request code and then runs the
 * next task. onPre starts loading, onCompletedAsync picks a parser by request code that rewrites
 * values, and onCompleted closes the load and notifies TaskManager. allCommentsLoaded is shared
 * paging state: it is set when a page comes back shorter than LIMIT.
 */
package com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.data

import com.allalio.goliazapp.base.BaseManager
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.TaskManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.base.handlers.RequestTask
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.model.CommentResponse
import com.allalio.goliazapp.gtg.gtgPager.view.activities.eventPost.model.GtgComment
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

class GtgCommentsManager(initializer: DataManager.Initializer<GtgComment>) : BaseManager<GtgComment>(initializer), RequestTask.IRequestListener, RequestTask.ITimeoutListener {
    /**
     * Set once a page holds fewer than LIMIT comments: with LIMIT 12, a page of 7 sets it and a
     * page of 12 leaves it false; only a full load resets it.
     */
    var allCommentsLoaded = false

    //REQUEST

    fun requestComments(eventId : Int) {
        // The request is queued first and then executeNextTask runs it; both user.gtg_id and
        // eventId go into the path.
        TaskManager.newTask(RT(context, REQ_GET_COMMENTS)
                .setRequestListener(this)
                .setErrorListener(this)
                .setExtraPaths(user.gtg_id, eventId) , REQ_GET_COMMENTS)
        TaskManager.executeNextTask()
    }

    fun sendComment( body : String, eventId: Int) {
       TaskManager.newTask(RT (context, REQ_SEND_COMMENTS)
               .setRequestListener(this)
               .setErrorListener(this)
               .setExtraPaths(user.gtg_id, eventId)
               .setParams("body",body),
               REQ_SEND_COMMENTS)
        TaskManager.executeNextTask()
    }

    /**
     * Precondition: values must hold at least one comment, since the first one's created time is
     * sent as date_from.
     */
    fun requestMoreComments(eventId: Int) {
        TaskManager.newTask(RT(context, REQ_MORE_COMMENTS)
                .setRequestListener(this)
                .setErrorListener(this)
                .setExtraPaths(user.gtg_id, eventId)
                .setParams("date_from",values[0].created), REQ_MORE_COMMENTS)
        TaskManager.executeNextTask()
    }

    // RESPONSES

    private fun parseCommentsResponse(jsonObject: JSONObject) {
        // Without a data key the stored comments stay unchanged.
        if (!jsonObject.has("data")) return

        val array = jsonObject.getJSONArray("data").toString()

        val response = Gson().fromJson<ArrayList<GtgComment>>(array,
                object : TypeToken<ArrayList<GtgComment>>() {}.type
        )
        allCommentsLoaded = false
        if (response.size < Companion.LIMIT)
            allCommentsLoaded = true

        // A full load replaces every stored comment instead of merging with them.
        clearValues()
        loadValues(response)
        setLoadingObject(response)
    }

    private fun parseSendCommentResponse(jsonObject: JSONObject){

        val commentJson = jsonObject.getJSONObject("data").toString()

        val response = Gson().fromJson<CommentResponse>(commentJson,
                object : TypeToken<CommentResponse>() {}.type)
        // The new comment goes at the end of the current list before the list is reloaded.
        val comments=values
        comments.add(response.comment)
        clearValues()
        loadValues(comments)
        setLoadingObject(comments)


    }
    private fun parseMoreCommentsResponse(jsonObject: JSONObject) {
        try {
            val array = jsonObject.getJSONArray("data").toString()

            val response = Gson().fromJson<ArrayList<GtgComment>>(array,
                    object : TypeToken<ArrayList<GtgComment>>() {}.type
            )
            if (response.size == 0 || response.size < LIMIT) allCommentsLoaded = true

            // The fetched page goes ahead of the existing comments, so its first entry becomes
            // values[0] and supplies the next date_from.
            response.addAll(values)

            clearValues()
            loadValues(response)
            setLoadingObject(response)

        } catch (e: JSONException) {
            // On a JSON error the stored comments and allCommentsLoaded stay as they were.
            e.printStackTrace()
        }

    }

    companion object {
        private const val LIMIT = 12
        /**
         * These codes tag each queued task and select the parser in onCompletedAsync.
         */
        private const val REQ_GET_COMMENTS = 908
        private const val REQ_SEND_COMMENTS = 909
        private const val REQ_MORE_COMMENTS = 910
    }

    override fun onInit() {
        super.onInit()
        setClearIfNoListeners(true)
    }

    override fun onPre(request: Int) {
        startLoading(request)
    }

    override fun onCompletedAsync(request: Int, jsonObject: JSONObject?) {
        // A null body is not parsed.
        if (jsonObject == null) return

        when (request) {
            REQ_GET_COMMENTS -> parseCommentsResponse(jsonObject)
            REQ_SEND_COMMENTS->parseSendCommentResponse(jsonObject)
            REQ_MORE_COMMENTS -> parseMoreCommentsResponse(jsonObject)
        }
    }

    override fun onCompleted(request: Int, jsonObject: JSONObject?, code: Int) {
        // A non-zero code marks the load failed, but the steps below still run, so loading is
        // finished and TaskManager is notified in either case.
        if (code != 0) failLoad()

        when (request) {
            REQ_GET_COMMENTS, REQ_MORE_COMMENTS,REQ_SEND_COMMENTS -> finishLoad(true)
        }

        finishLoading(true)
        TaskManager.notifyTaskFinish(jsonObject)
    }

    override fun onTimeout(code: Int) {}
}
