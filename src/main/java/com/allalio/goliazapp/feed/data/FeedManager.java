/*
 * Loads a paged social feed and keeps its posts in the base-class cache. It also handles single
 * posts, likes, challenge subscriptions, flags, comments and post removal by queuing RT requests
 * through TaskManager, with this manager as listener. onCompletedAsync parses each JSON response
 * with Gson and passes the result on through setLoadingObject or loadValues, and onCompleted then
 * closes the loading state. mFeed and mLoadingPosition are shared between the page request, update
 * and handleError. The full feed has to be loaded first (onLoad calls getFeedAll), because paging
 * reads pages out of mFeed.
 */
package com.allalio.goliazapp.feed.data;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.Page;
import com.allalio.goliazapp.base.Post;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.campaign.Campaign;
import com.allalio.goliazapp.feed.FeedPoolTypeAdapter;
import com.allalio.goliazapp.feed.FeedTypeAdapter;
import com.allalio.goliazapp.feed.PostComments;
import com.allalio.goliazapp.feed.models.Feed;
import com.allalio.goliazapp.feed.models.FeedPost;
import com.allalio.goliazapp.gtg.data.cache.GtgFeedManager;
import com.allalio.goliazapp.gtg.gtgPager.view.fragments.feed.mappers.GtgPostMapper;
import com.allalio.goliazapp.session.data.manager.BaseSessionManager;
import com.allalio.goliazapp.training.data.ChallengeStatusManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedManager extends BaseSessionManager<FeedPost> implements RequestTask.IRequestListener, RequestTask.ITimeoutListener
{
    /**
     * Page structure parsed from the full-feed response; null until FEED_GET_ALL_V2 succeeds, and
     * null again after onClear.
     */
    private Feed mFeed;
    /**
     * Index of the page whose request is in flight, -1 when idle, or -2 while the full feed is
     * loading; update only acts when it is 0 or more.
     */
    private int mLoadingPosition = -1;
    private Campaign mCampaign;
    /**
     * Public and set from outside; while it is null, responses to comment creation are ignored.
     */
    public PostComments mPostComments;

    public FeedManager(DataManager.Initializer<FeedPost> initializer)
    {
        super(initializer);
        // Passes false here, where PostLikeManager passes true.
        setClearIfNoListeners(false);
    }

    /**
     * Builds a new Gson on each call, with FeedTypeAdapter registered only for Feed.
     */
    private Feed getFeedPage(String json)
    {
        return new GsonBuilder()
            .registerTypeAdapter(Feed.class, new FeedTypeAdapter()).create()
            .fromJson(json, Feed.class);
    }

    /**
     * The same JSON is parsed twice: once into the page structure and once, through
     * FeedPoolTypeAdapter, into a flat set of posts. Old values are cleared before the new posts
     * are loaded, so posts from a previous feed do not linger, and the Feed object becomes the
     * loading object.
     */
    private void initFeed(String json)
    {
        mFeed = getFeedPage(json);

        Set<FeedPost> feedPosts = new GsonBuilder()
            .registerTypeAdapter(new TypeToken<Set<FeedPost>>(){}.getType(), new FeedPoolTypeAdapter())
            .create()
            .fromJson(json, new TypeToken<Set<FeedPost>>(){}.getType());

        clearValues();
        setLoadingObject(mFeed);
        // If the pool adapter yields null, the feed keeps its pages but the cache stays empty.
        if (feedPosts != null)
        {
            loadValues(feedPosts);
        }
    }

    /**
     * The request is queued with priority 100 and no error listener. notifyDataChanged runs right
     * after queuing, not after the response, so listeners see the local change at once.
     */
    private void sendLikeRequest(int key, HashMap params, FeedPost feedPost)
    {
        TaskManager.newTask(new RT(getContext(), key).setRequestListener(this).setParams(params), key, 100);
        TaskManager.executeNextTask();
        notifyDataChanged(key, feedPost);
    }

    /**
     * Only page-load errors are cleaned up. The failed page's loader flag is cleared and the
     * position is reset to idle, so that page can be requested again; other keys need no cleanup.
     */
    private void handleError(int key)
    {
        if (key == RT.FEED_GET_PAGE_V2)
        {
            if (mFeed != null)
            {
                mFeed.getPage(mLoadingPosition).loader = false;
            }
            mLoadingPosition = -1;
        }
    }

    /**
     * Returns null when there is no feed or no page at that position; otherwise it resolves the
     * page's data through the base cache with getValues.
     */
    public ArrayList<FeedPost> getPageItems(int position)
    {
        if (!hasFeed())
        {
            return null;
        }

        Page page = mFeed.getPage(position);
        if (page == null)
        {
            return null;
        }
        return getValues(page.data);
    }

    public Page getPage(int position)
    {
        if (mFeed == null)
        {
            return null;
        }
        return mFeed.getPage(position);
    }

    public Campaign getCampaign()
    {
        return mCampaign;
    }

    public void removeCampaign()
    {
        mCampaign = null;
    }

    @Override
    protected void onLoad()
    {
        getFeedAll();
    }

    /**
     * Setting the position to -2 makes update ignore any page response that arrives while the full
     * reload is in flight. The FEED_GET_ALL_V2 handler sets it back to -1.
     */
    public void getFeedAll()
    {
        waitAsync(RT.FEED_GET_ALL_V2);
        TaskManager.newTask(new RT(getContext(), RT.FEED_GET_ALL_V2).setRequestListener(this).setErrorListener(this), RT.FEED_GET_ALL_V2);
        TaskManager.executeNextTask();
        mLoadingPosition = -2;
    }

    /**
     * lastRow's created timestamp is the date_from cursor for the next page. The method marks that
     * page as loading and records its index, so update can append the results to it.
     */
    public void getFeedPage(int index, FeedPost lastRow)
    {
        if (lastRow == null)
        {
            return;
        }

        startLoading(RT.FEED_GET_PAGE_V2);
        mFeed.getPage(index).loader = true;
        mLoadingPosition = index;

        TaskManager.newTask(new RT(getContext(), RT.FEED_GET_PAGE_V2).setRequestListener(this)
            .setExtraPaths(Feed.getTitleForRequest(index))
            .setParams("date_from", lastRow.created), RT.FEED_GET_PAGE_V2);
        TaskManager.executeNextTask();
    }

    public void getPost(long id)
    {
        waitAsync(RT.FEED_GET_POST);
        TaskManager.newTask(new RT(getContext(), RT.FEED_GET_POST).setRequestListener(this).setExtraPaths(id), RT.FEED_GET_POST, 100);
        TaskManager.executeNextTask();
    }

    /**
     * The change is mirrored into GtgFeedManager first. A post tied to a challenge sends
     * CHALLENGE_SUBSCRIBE with the challenge id; any other post sends FEED_POST_LIKE with its own
     * id. In both cases the cached value is updated before the request goes out.
     */
    public void likePost(FeedPost feedPost)
    {
        final HashMap params = new HashMap();
        DataManager.getManager(GtgFeedManager.class).updateValue(new GtgPostMapper().mapFeedSinglePostToGtgFeedPost(feedPost));
        if (feedPost.challenge != null)
        {
            params.put("challenge", feedPost.challenge.getId());
            updateValue(feedPost);
            sendLikeRequest(RT.CHALLENGE_SUBSCRIBE, params, feedPost);
            return;
        }
        else
        {
            params.put("post", feedPost.id);
            updateValue(feedPost);
            sendLikeRequest(RT.FEED_POST_LIKE, params, feedPost);
        }
    }

    public void flagPost(long postId)
    {
        TaskManager.newTask(new RT(getContext(), RT.FEED_POST_FLAG).setRequestListener(this)
            .addParams("pk", postId), RT.FEED_POST_FLAG);
        TaskManager.executeNextTask();
    }

    public void getComments(long postId, int page)
    {
        TaskManager.newTask(new RT(getContext(), RT.FEED_GET_POST_COMMENTS)
            .setRequestListener(this)
            .setExtraPaths(postId)
            .setParams("page", page), RT.FEED_GET_POST_COMMENTS, 20);
        TaskManager.executeNextTask();
    }

    /**
     * Allows one send at a time: the call is dropped while any load is in progress.
     */
    public void sendComment(PostComments.Comment comment)
    {
        if (isLoading())
        {
            return;
        }

        startLoading(RT.FEED_CREATE_POST_COMMENT);
        PostComments.Comment.Send send = comment.getSendObject();
        TaskManager.newTask(new RT(getContext(), RT.FEED_CREATE_POST_COMMENT)
            .setRequestListener(this)
            .setParams(send), RT.FEED_CREATE_POST_COMMENT, 20);
        TaskManager.executeNextTask();
    }

    /**
     * Dropped while loading. The server's boolean reply is stored in onCompletedAsync, and
     * onCompleted reads it to decide whether to reload.
     */
    public void deletePost(Post post)
    {
        if (isLoading())
        {
            return;
        }

        TaskManager.newTask(new RT(getContext(), RT.FEED_POST_REMOVE)
            .setRequestListener(this)
            .setParams("pk", post.getId()), RT.FEED_POST_REMOVE);
        TaskManager.executeNextTask();
    }

    @Override
    public void onPre(int key)
    {
        // Does not start a loading state once the manager is closed.
        if (!isClosed())
        {
            startLoading(key);
        }
    }

    /**
     * A non-zero code marks the load as failed, but the loading state is still finished below.
     * finishLoad(true) is called only for the full feed, single post and like keys.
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
            case RT.FEED_GET_ALL_V2:
            case RT.FEED_GET_POST:
            case RT.FEED_POST_LIKE:
                finishLoad(true);
        }
        finishLoading(true);

        switch (key)
        {
            case RT.FEED_POST_REMOVE:
                Object loadingObj = getLoadingObject();
                // Reloads only when the removal reply was true and the manager is already loaded.
                if (loadingObj instanceof Boolean && (Boolean) loadingObj && isLoaded())
                {
                    reload();
                }
        }
        TaskManager.notifyTaskFinish(result);
    }

    @Override
    public void onCompletedAsync(int key, JSONObject result)
    {
        // A null result, or one containing an "e" key, counts as an error and skips all parsing.
        if (result == null || result.has("e"))
        {
            handleError(key);
            return;
        }
        super.onCompletedAsync(result);
        try
        {
            switch (key)
            {
                case RT.FEED_GET_POST:
                    // Only the first post is used. It enters the cache only when the manager is
                    // loaded, but it always becomes the loading object.
                    ArrayList<FeedPost> newValue = new Gson().fromJson(result.getJSONArray("data").toString(), new TypeToken<ArrayList<FeedPost>>(){}.getType());
                    if (newValue != null && !newValue.isEmpty())
                    {
                        if (isLoaded())
                        {
                            loadValue(newValue.get(0));
                        }
                        setLoadingObject(newValue.get(0));
                    }
                    break;
                case RT.CHALLENGE_SUBSCRIBE:
                    DataManager.getManager(ChallengeStatusManager.class).reload();
                    break;
                case RT.FEED_GET_ALL_V2:
                    // A closed manager skips the full-feed parse entirely.
                    if (isClosed())
                    {
                        break;
                    }
                    initFeed(result.toString());
                    mLoadingPosition = -1;
                    // The campaign is replaced only when the field is present and not null;
                    // otherwise the previous mCampaign is kept.
                    if (result.has("campaign") && !result.isNull("campaign"))
                    {
                        String json = result.getJSONObject("campaign").toString();
                        mCampaign = new Gson().fromJson(json, Campaign.class);
                    }
                    break;
                case RT.FEED_GET_PAGE_V2:
                    // The page's posts become the loading object, then update appends them to the
                    // page at mLoadingPosition.
                    ArrayList<FeedPost> feedPosts = new Gson().fromJson(result.getJSONArray("data").toString(), new TypeToken<ArrayList<FeedPost>>(){}.getType());
                    setLoadingObject(feedPosts);
                    update(feedPosts);
                    break;
                case RT.FEED_POST_REMOVE:
                    setLoadingObject(result.getBoolean("data"));
                    break;
                case RT.FEED_CREATE_POST_COMMENT:
                    if (mPostComments == null)
                    {
                        break;
                    }
                    // When status is true, the post whose comments are shown becomes the loading
                    // object.
                    if (result.getJSONObject("data").getBoolean("status"))
                    {
                        setLoadingObject(mPostComments.feedPost);
                    }
                    break;
                case RT.FEED_GET_POST_COMMENTS:
                    PostComments.Page p = new Gson().fromJson(result.toString(), PostComments.Page.class);
                    setLoadingObject(p);
                    break;
                case RT.FEED_POST_FLAG:
                    setLoadingObject(result);
                    break;
            }
        }
        catch (JSONException e)
        {
            // On malformed JSON the trace is printed and the loading object stays unchanged.
            e.printStackTrace();
        }
    }

    /**
     * With no codes, cancels the task for the current loading code and returns true. Otherwise it
     * cancels only the given codes and returns false.
     */
    @Override
    protected boolean onInterrupt(int[] codes)
    {
        if (codes == null || codes.length == 0)
        {
            TaskManager.cancelTasks(getLoadingCode());
            return true;
        }
        TaskManager.cancelTasks(codes);
        return false;
    }

    @Override
    public void onTimeout(int requestKey)
    {
        super.onTimeout(requestKey);

    }

    /**
     * Resets the feed, paging state and comments; mCampaign is left as it is.
     */
    @Override
    protected void onClear()
    {
        mFeed = null;
        mLoadingPosition = -1;
        mPostComments = null;
    }

    /**
     * Example: with mLoadingPosition 2 and 10 posts, the posts are cached and appended to page 2,
     * the loader flag is cleared and the position goes back to -1. An empty list also sets hasMore
     * to false on that page.
     */
    public void update(ArrayList<FeedPost> items)
    {
        if (mLoadingPosition < 0 || mFeed == null || mFeed.getPages().isEmpty())
        {
            return;
        }

        loadValues(items);
        Page currentPage = mFeed.getPage(mLoadingPosition);
        currentPage.add(items);
        if (items.isEmpty())
        {
            currentPage.hasMore = false;
        }
        currentPage.loader = false;
        mLoadingPosition = -1;
    }

    public boolean hasFeed()
    {
        return mFeed != null;
    }
}
