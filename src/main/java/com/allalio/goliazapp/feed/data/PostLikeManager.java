/*
 * Fetches the users who liked a feed post or subscribed to an event, first as an initial page and
 * then as further pages keyed by a date_from cursor. Requests go through TaskManager.
 * onCompletedAsync sends first-page responses to initLikes, which replaces the list, and paged
 * responses to updateLikes, which appends to it; both republish the whole list as the loading
 * object and as the cached values. mHasMore is set true by most request methods and turns false
 * when a page has fewer than 12 items or a list request fails.
 */
package com.allalio.goliazapp.feed.data;

import com.allalio.goliazapp.base.BaseManager;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.feed.models.PostLike;
import com.allalio.goliazapp.users.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PostLikeManager extends BaseManager<PostLike> implements RequestTask.IRequestListener
{
    /**
     * Accumulated list across pages; replaced by initLikes, appended to by updateLikes and update,
     * emptied by onClear.
     */
    public ArrayList<PostLike> likes = new ArrayList<>();
    /**
     * Whether another page may exist.
     */
    private boolean mHasMore;

    public PostLikeManager(DataManager.Initializer<PostLike> initializer)
    {
        super(initializer);
        setClearIfNoListeners(true);
    }

    @Override
    public void onCompletedAsync(int key, JSONObject result)
    {
        // A failure on any of the four list keys stops paging.
        if (result == null || result.has("e"))
        {
            if (key == RT.FEED_GET_POST_LIKES || key == RT.GTG_GET_EVENT_SUBSCRIBERS
                || key == RT.FEED_GET_POST_LIKES_BY_PAGE || key == RT.GTG_GET_EVENT_SUBSCRIBERS_BY_PAGE)
            {
                mHasMore = false;
            }
            return;
        }
        switch (key)
        {
            case RT.FEED_GET_POST_LIKES:
                initLikes(result);
                break;
            case RT.FEED_GET_POST_LIKES_BY_PAGE:
                updateLikes(result);
                break;
            case RT.GTG_GET_EVENT_SUBSCRIBERS:
                initLikes(result);
                break;
            case RT.GTG_GET_EVENT_SUBSCRIBERS_BY_PAGE:
                updateLikes(result);
                break;
        }
    }

    /**
     * The threshold of 12 decides paging: 8 items means there are no more pages, while 12 leaves
     * mHasMore as set by the request. Values are cleared before loading, so the cache matches this
     * first page only.
     */
    private void initLikes(JSONObject result)
    {
        try
        {
            ArrayList<PostLike> jsonLikes = new Gson().fromJson(result.getJSONArray("data").toString(), new TypeToken<ArrayList<PostLike>>(){}.getType());
            if (jsonLikes.size() < 12)
            {
                mHasMore = false;
            }
            this.likes = new ArrayList<>(jsonLikes);
            clearValues();
            setLoadingObject(likes);
            loadValues(likes);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Appends the new page, then reloads the entire accumulated list into the cache, so the values
     * cover all pages fetched so far.
     */
    private void updateLikes(JSONObject result)
    {
        try
        {
            ArrayList<PostLike> jsonLikes = new Gson().fromJson(result.getJSONArray("data").toString(), new TypeToken<ArrayList<PostLike>>(){}.getType());
            if (jsonLikes.size() < 12)
            {
                mHasMore = false;
            }
            this.likes.addAll(jsonLikes);
            clearValues();
            setLoadingObject(likes);
            loadValues(likes);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPre(int key)
    {
        startLoading(key);
    }

    /**
     * A non-zero code marks a failed load; loading is finished for every key, and finishLoad(true)
     * runs only for the four list keys.
     */
    @Override
    public void onCompleted(int key, JSONObject result, int code)
    {
        if (code != 0)
        {
            failLoad();
        }
        switch (key)
        {
            case RT.FEED_GET_POST_LIKES:
            case RT.FEED_GET_POST_LIKES_BY_PAGE:
            case RT.GTG_GET_EVENT_SUBSCRIBERS:
            case RT.GTG_GET_EVENT_SUBSCRIBERS_BY_PAGE:
                finishLoad(true);
        }
        finishLoading(true);
        TaskManager.notifyTaskFinish(result);
    }

    public boolean getHasMore()
    {
        return mHasMore;
    }

    public void requestLikedPostUsers(long postId)
    {
        mHasMore = true;
        TaskManager.newTask(new RT(getContext(), RT.FEED_GET_POST_LIKES)
            .setRequestListener(this)
            .setExtraPaths(postId), RT.FEED_GET_POST_LIKES);
        TaskManager.executeNextTask();
    }

    /**
     * A lastDate of 0 or less sends no date_from parameter.
     */
    public void requestLikedPostUsersByPage(long postId, long lastDate)
    {
        mHasMore = true;
        RequestTask task = new RT(getContext(), RT.FEED_GET_POST_LIKES_BY_PAGE)
            .setRequestListener(this)
            .setExtraPaths(postId);
        if (lastDate > 0)
        {
            task.setParams("date_from", lastDate);
        }
        TaskManager.newTask(task, RT.FEED_GET_POST_LIKES_BY_PAGE);
        TaskManager.executeNextTask();
    }

    /**
     * Needs a logged-in user; the user's gtg_id and the event id form the path. With no user it
     * returns without changing mHasMore.
     */
    public void requestEventSubscribers(long eventId)
    {
        User me = getUser();
        if (me == null)
        {
            return;
        }
        mHasMore = true;
        TaskManager.newTask(new RT(getContext(), RT.GTG_GET_EVENT_SUBSCRIBERS)
            .setRequestListener(this)
            .setExtraPaths(me.gtg_id, eventId), RT.GTG_GET_EVENT_SUBSCRIBERS);
        TaskManager.executeNextTask();
    }

    /**
     * Unlike the other request methods, this one leaves mHasMore unchanged.
     */
    public void requestEventSubscribersByPage(long eventId, long lastDate)
    {
        User me = getUser();
        if (me == null)
        {
            return;
        }
        RequestTask task = new RT(getContext(), RT.GTG_GET_EVENT_SUBSCRIBERS_BY_PAGE)
            .setRequestListener(this)
            .setExtraPaths(me.gtg_id, eventId);
        if (lastDate > 0)
        {
            task.setParams("date_from", lastDate);
        }
        TaskManager.newTask(task, RT.GTG_GET_EVENT_SUBSCRIBERS_BY_PAGE);
        TaskManager.executeNextTask();
    }

    /**
     * Copies each like's friend_request_type onto its user, then appends the items. It does not
     * touch the cached values; fewer than 12 items ends paging.
     */
    public void update(ArrayList<PostLike> items)
    {
        if (!items.isEmpty())
        {
            for (PostLike item : items)
            {
                item.user.setFriendRequestType(item.friend_request_type);
            }
        }
        this.likes.addAll(items);
        this.likes = this.likes;
        if (items.size() < 12)
        {
            mHasMore = false;
        }
    }

    /**
     * Returns a new list holding the same user objects, each given its like's friend_request_type
     * first.
     */
    public ArrayList<User> getUsers()
    {
        ArrayList<PostLike> likes = this.likes;
        ArrayList<User> users = new ArrayList<>();
        for (PostLike like : likes)
        {
            like.user.friend_request_type = like.friend_request_type;
            users.add(like.user);
        }
        return users;
    }

    @Override
    protected void onClear()
    {
        // Empties the list in place.
        likes.clear();
    }
}
