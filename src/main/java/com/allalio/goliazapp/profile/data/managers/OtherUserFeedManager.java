/*
 * Pages another user's feed posts from the server and appends them to the manager's stored values.
 * getOtherUserFeed queues a PROFILE_GET_USER_FEED_V2 task through TaskManager, with this manager
 * as listener. onPre starts loading, onCompletedAsync parses the "data" array and merges it into
 * the values, and onCompleted ends loading and reports the finish to TaskManager. mHasMore is set
 * before each request and updated from the response, telling callers whether another page is worth
 * asking for.
 */
package com.allalio.goliazapp.profile.data.managers;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.feed.models.FeedPost;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

public class OtherUserFeedManager extends DataManager.Manager<FeedPost> implements RequestTask.IRequestListener {
    public boolean mHasMore;

    public OtherUserFeedManager(DataManager.Initializer<FeedPost> initializer) {
        super(initializer);
        setClearIfNoListeners(true);
    }

    @Override
    protected void onInit() {
        super.onInit();
    }

    @Override
    protected void onLoad() {

    }

    // Get others feed
    public void getOtherUserFeed(Long otherId, FeedPost lastPost) {
        // Set to true optimistically on every call; the response then sets it to false for an
        // empty page or an error body.
        mHasMore = true;
        waitAsync(RT.PROFILE_GET_USER_FEED_V2);
        RequestTask request = new RT(getContext(), RT.PROFILE_GET_USER_FEED_V2).setExtraPaths(otherId).setRequestListener(this);
        // Without lastPost the first page is requested. Otherwise the last post's created value
        // goes out as date_from, e.g. created 1500 sends date_from=1500.
        if (lastPost != null) {
            request.setParams("date_from", Long.valueOf(lastPost.created));
        }
        TaskManager.newTask(request, RT.PROFILE_GET_USER_FEED_V2);
        TaskManager.executeNextTask();
    }

    @Override
    public void onPre(int code) {
        startLoading(code);
    }

    @Override
    public void onCompletedAsync(int code, JSONObject obj) {
        if (obj == null) return;
        // A body with an "e" key ends paging and leaves the stored values unchanged.
        if (obj.has("e")) {
            mHasMore = false;
            return;
        }
        if (code == RT.PROFILE_GET_USER_FEED_V2) {
            try {
                ArrayList<FeedPost> lFeedPosts = new Gson().fromJson(obj.getJSONArray("data").toString(), new TypeToken<ArrayList<FeedPost>>() {
                }.getType());
                // An empty page such as [] sets mHasMore to false, so scrolling stops asking for
                // more.
                mHasMore = !lFeedPosts.isEmpty();
                // The current values plus the new page are cleared and loaded back as one list,
                // keeping old posts first and new ones after.
                ArrayList<FeedPost> loadList = getValues();
                loadList.addAll(lFeedPosts);
                clearValues();
                loadValues(loadList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCompleted(int request, JSONObject obj, int code) {
        // A nonzero status marks the load failed, but finishLoad and finishLoading still run so
        // the loading state always ends.
        if (code != 0) {
            failLoad();
        }
        if (request == RT.PROFILE_GET_USER_FEED_V2) {
            finishLoad(true);
        }
        finishLoading(true);
        TaskManager.notifyTaskFinish(obj);
    }
}
