/*
 * Loads the Gtg feed for the user's group and keeps it as this manager's values. The request
 * methods queue an RT task with this manager as listener and run it through TaskManager. onPre
 * starts loading, onCompletedAsync maps the JSON data array from FeedPost to GtgFeedPost and
 * replaces or extends the values, and onCompleted ends loading. allFeedLoaded tells callers
 * whether another page can exist.
 */
package com.allalio.goliazapp.gtg.data.cache

import com.allalio.goliazapp.base.BaseManager
import com.allalio.goliazapp.base.DataManager
import com.allalio.goliazapp.base.TaskManager
import com.allalio.goliazapp.base.handlers.RT
import com.allalio.goliazapp.base.handlers.RequestTask
import com.allalio.goliazapp.feed.models.FeedPost
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.feed.mappers.GtgPostMapper
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.feed.models.GtgFeedPost
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import org.json.JSONObject

class GtgFeedManager(initializer: DataManager.Initializer<GtgFeedPost>) : BaseManager<GtgFeedPost>(initializer), RequestTask.IRequestListener {

    /**
     * Set after a page returns fewer than 12 posts and reset when the first page is reloaded.
     */
    var allFeedLoaded = false

    override fun onCompleted(request: Int, response: JSONObject?, code: Int) {
        // A nonzero code records a failure, yet the steps below still run, so loading is always
        // ended.
        if (code != 0) {
            failLoad()
        }

        if (request == RT.GTG_GET_FEED_V2 || request == RT.GTG_GET_FEED_PAGE_V2) {
            finishLoad(true)
        }

        // Loading ends even after close; only the TaskManager notification is skipped then.
        finishLoading(true)
        if (isClosed) {
            return
        }

        TaskManager.notifyTaskFinish(response)
    }

    override fun onPre(request: Int) {
        if (isClosed) {
            return
        }

        startLoading(request)
    }

    override fun onCompletedAsync(request: Int, response: JSONObject?) {
        if (response == null || isClosed) {
            return
        }

        when (request) {
            RT.GTG_GET_FEED_V2 -> {
                // Without a data field the current values stay as they are.
                if (!response.has("data")) {
                    return
                }

                val responseString = response.getJSONArray("data").toString()
                val type = object : TypeToken<ArrayList<FeedPost>>() {}.type
                val feedPosts: ArrayList<FeedPost> = Gson().fromJson(responseString, type)
                val mapper = GtgPostMapper()
                val gtgFeedPosts: ArrayList<GtgFeedPost> = mapper.mapFeedPostsToGtgFeedPosts(feedPosts)

                // The first page replaces everything loaded before.
                clearValues()
                setLoadingObject(gtgFeedPosts)
                loadValues(gtgFeedPosts)
                allFeedLoaded = false
            }

            RT.GTG_GET_FEED_PAGE_V2 -> {
                parseMoreFeedResponse(response)
            }
        }
    }

    private fun parseMoreFeedResponse(response: JSONObject) {
        try {
            val responseString = response.getJSONArray("data").toString()
            val type = object : TypeToken<ArrayList<FeedPost>>() {}.type
            val feedPosts: ArrayList<FeedPost> = Gson().fromJson(responseString, type)
            val mapper = GtgPostMapper()
            val gtgFeedPosts: ArrayList<GtgFeedPost> = mapper.mapFeedPostsToGtgFeedPosts(feedPosts)

            // New posts go after the ones already held, so the list grows in page order.
            val values = values
            values.addAll(gtgFeedPosts)
            clearValues()
            loadValues(values)
            setLoadingObject(values)

            // A page of 7 posts sets the flag; a full page of 12 leaves it false so another page
            // can be requested.
            if (feedPosts.size == 0 || feedPosts.size < 12) {
                allFeedLoaded = true
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun requestGtgFeedBy() {
        val user = user
        // Without a user or a group nothing is requested and no loading starts.
        if (user == null || !user.hasGtg()) {
            return
        }

        val gtgId = user.gtg_id
        TaskManager.newTask(RT(context, RT.GTG_GET_FEED_V2).setRequestListener(this).setExtraPaths(gtgId), RT.GTG_GET_FEED_V2)
        TaskManager.executeNextTask()
    }

    fun requestGtgFeedByLastPost(gtgId: Long, lastFeedLoaded: GtgFeedPost) {
        val request = RT(context, RT.GTG_GET_FEED_PAGE_V2).setRequestListener(this).setExtraPaths(gtgId)
        // The creation time of the last loaded post is the cursor for the next page.
        request.setParams("date_from", lastFeedLoaded.post.created)
        TaskManager.newTask(request, RT.GTG_GET_FEED_PAGE_V2)
        TaskManager.executeNextTask()
    }
}
