/*
 * Keeps the user's group data in step with the server. Each request method queues a task on
 * TaskManager under its request code and usually starts the queue; responses come back through
 * onPre, onCompleted and onCompletedAsync carrying that code. onCompletedAsync parses the data
 * with Gson and, per code, updates GtgCache, the session user and the values held by the base
 * manager, then hands a result to setLoadingObject. onCompleted settles the load state and returns
 * the response to TaskManager. Once the manager is closed, onPre and onCompletedAsync do nothing.
 */
package com.allalio.goliazapp.gtg.data;

import android.content.Context;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.feed.models.FeedPost;
import com.allalio.goliazapp.gtg.createGtg.model.CreateGtgResponse;
import com.allalio.goliazapp.gtg.data.cache.GtgCache;
import com.allalio.goliazapp.gtg.home.models.GtgSubscriptionResponse;
import com.allalio.goliazapp.gtg.models.Gtg;
import com.allalio.goliazapp.session.data.cache.SessionCache;
import com.allalio.goliazapp.session.data.manager.BaseSessionManager;
import com.allalio.goliazapp.users.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GtgManager extends BaseSessionManager<Gtg> implements RequestTask.IRequestListener, RequestTask.ITimeoutListener {

    /**
     * Only read by hasFeed, to report whether any feed posts are held.
     */
    ArrayList<FeedPost> gtgFeed = new ArrayList<>();
    /**
     * Both caches are built with getContext() when the instance is created; gtgCache holds the
     * current group and the all-groups list, and sessionCache is where the user is saved.
     */
    GtgCache gtgCache = new GtgCache(getContext());
    SessionCache sessionCache = new SessionCache(getContext());



    public interface IGtgDataListener{
        void onUnSubscribeResponse(Boolean response);
    }
    /**
     * Set by attachGtgDataListener and cleared by detachGtgDataListener; only the unsubscribe
     * branch reports to it, and only when it is non-null.
     */
    IGtgDataListener gtgDataListener;

    public void attachGtgDataListener(IGtgDataListener gtgDataListener) {
        this.gtgDataListener = gtgDataListener;
    }

    public void detachGtgDataListener() {
        this.gtgDataListener = null;
    }

    public GtgManager(DataManager.Initializer<Gtg> initializer) {
        super(initializer);
        setClearIfNoListeners(false);
    }

    /**
     * Sends name, description, privacy type and country as parameters, with the photo file as an
     * image part; the reply is handled under GTG_CREATE_V2 in onCompletedAsync.
     */
    public void requestCreateGtg(final String name, final String description, final int gtg_privacy_type, final String country, final File photoFile) {
        TaskManager.newTask(new RT(getContext(), RT.GTG_CREATE_V2)
                .setRequestListener(this)
                .setErrorListener(this)
                .setParams("name", name,
                        "description", description,
                        "gtg_privacy_type", gtg_privacy_type,
                        "country", country)
                .setImages( "photo",photoFile), RT.GTG_CREATE_V2);
        // Each request method pairs newTask with executeNextTask to start the queue; requestPage
        // and requestSearch skip this step while a task of the same code is already loading.
        TaskManager.executeNextTask();

    }

    /**
     * Sends the group id as my_gtg; a successful reply stores the returned group id on the user.
     */
    public void requestGtgSubscribe(final long groupId) {
        TaskManager.newTask(new RT(getContext(), RT.GTG_SUBSCRIBE_V2)
                .setRequestListener(this)
                .setParams("my_gtg", groupId)
                .setErrorListener(this), RT.GTG_SUBSCRIBE_V2);
        TaskManager.executeNextTask();

    }
    /**
     * False when no user is loaded; otherwise returns whatever the user reports.
     */
    public boolean hasGtg() {
        return getUser() != null && getUser().hasGtg();
    }

    /**
     * Reads the list cached from the GTG_GET_ALL_GROUPS_V2 reply, not the set held by the base
     * manager.
     */
    public ArrayList<Gtg> getAllGtgs(){
        return gtgCache.getAllGtg();
    }

    public Gtg getMyGtg() {
        return gtgCache.getCurrentGtg();
    }

    /**
     * True only when a current group is cached and that group's creator flag is set.
     */
    public boolean isGtgAdmin(){
        Gtg myGtg = getMyGtg();
        return myGtg != null && myGtg.is_gtg_creator();
    }

    /**
     * Needs a cached pending group and a user gtg_id of 0 or more; a gtg_id of -1 makes this false
     * even when the cached group is pending.
     */
    public boolean isPending(){
        Gtg myGtg = getMyGtg();
        User user = getUser();
        return myGtg != null && myGtg.is_pending() && user.gtg_id > -1;
    }


    public void requestAllGtgs() {
        TaskManager.newTask(new RT(getContext(), RT.GTG_GET_ALL_GROUPS_V2)
                .setRequestListener(this)
                .setErrorListener(this), RT.GTG_GET_ALL_GROUPS_V2);
        TaskManager.executeNextTask();
    }

    /**
     * Paged variant: the search text goes into the path and the page goes in as a parameter,
     * whereas requestSearch sends the text as a parameter.
     */
    public void requestSearchGtg(String search, int page) {
        requestPage(RT.GTG_SEARCH_V2, search, page);
    }

    /**
     * Sends nothing when there is no user or the user's gtg_id is 0 or below, so no callback
     * follows.
     */
    public void requestGroupById() {
        User user = getUser();
        if(user != null && user.gtg_id > 0) {
            TaskManager.newTask(new RT(getContext(), RT.GTG_GET_GROUP_V2)
                    .setExtraPaths(user.gtg_id)
                    .setRequestListener(this)
                    .setErrorListener(this), RT.GTG_GET_GROUP_V2);
            TaskManager.executeNextTask();
        }
    }

    public void requestPage(int requestCode, String search, int page) {
        // interruptIfLoading reports whether a task with this code is already loading; in that
        // case the new task is only queued here, not started.
        boolean isLoading = interruptIfLoading(requestCode);
        TaskManager.newTask(new RT(getContext(), requestCode)
                .setExtraPaths(search)
                .setParams("page", page)
                .setRequestListener(this), requestCode);
        if(!isLoading) TaskManager.executeNextTask();
    }

    /**
     * Filters the base manager's held values into a new list, so adding to or removing from the
     * result leaves the held set alone.
     */
    public ArrayList<Gtg> getPublicOfficialGroups() {
        ArrayList<Gtg> res = new ArrayList<>();
        for(Gtg g : getValues()) {
            if(g.isPublicOfficial()) {
                res.add(g);
            }
        }
        return res;
    }

    /**
     * The reply is handled in the GTG_UNSUBSCRIBE_V2 branch, which also informs the attached data
     * listener.
     */
    public void requestUnsubscribeGroup(long id) {
        TaskManager.newTask(new RT(getContext(), RT.GTG_UNSUBSCRIBE_V2)
                .setRequestListener(this)
                .setErrorListener(this)
                .setParams("my_gtg", id), RT.GTG_UNSUBSCRIBE_V2);
        TaskManager.executeNextTask();
    }

    /**
     * Non-paged search that sends the text as the search parameter; the results are delivered only
     * through setLoadingObject.
     */
    public void requestSearch(String s) {
        boolean isLoading = interruptIfLoading(RT.GTG_SEARCH_V2);
        TaskManager.newTask(new RT(getContext(), RT.GTG_SEARCH_V2)
                .setParams("search", s)
                .setRequestListener(this), RT.GTG_SEARCH_V2);
        if(!isLoading) TaskManager.executeNextTask();
    }

    /**
     * Triggered by onLoad; the reply replaces every held value, as the GTG_GET_GROUPS_V2 branch
     * shows.
     */
    public void requestOfficialGtgGroups() {
        TaskManager.newTask(new RT(getContext(), RT.GTG_GET_GROUPS_V2)
                .setRequestListener(this)
                .setErrorListener(this)
                .setParams("filter_type", "official"), RT.GTG_GET_GROUPS_V2);
        TaskManager.executeNextTask();
    }

    /**
     * Marks this request code as loading unless the manager is closed.
     */
    @Override
    public void onPre(int requestCode) {
        if(isClosed()) {
            return;
        }
        startLoading(requestCode);
    }

    /**
     * Timeouts are received but change no state here.
     */
    @Override
    public void onTimeout(int requestCode) {

    }

    /**
     * Clears the base state first, then empties GtgCache as well.
     */
    @Override
    protected void onClear() {
        super.onClear();
        gtgCache.clearCache();
    }

    /**
     * The initial load fetches the official groups.
     */
    @Override
    protected void onLoad() {
        requestOfficialGtgGroups();
    }

    /**
     * Settles the load state for each request code, then passes the response back to TaskManager.
     */
    @Override
    public void onCompleted(int requestCode, JSONObject response, int totalResponse) {
        // A nonzero totalResponse marks the load as failed, yet the steps below still run.
        if(totalResponse != 0) {
            failLoad();
        }

        // Only these codes call finishLoad(true). Codes 94, 96, 97, 902, 921 and 925 only get
        // finishLoading: 921 reads the pending flag and holds no group.
        if(requestCode == RT.GTG_CREATE_V2 || requestCode == RT.GTG_GET_GROUP_V2 || requestCode == RT.GTG_UPDATE_V2 || requestCode == RT.GTG_GET_FEED_V2 || requestCode == RT.GTG_GET_FEED_PAGE_V2 || requestCode == RT.GTG_GET_EVENTS_PAGE_V2 || requestCode == RT.GTG_REPORT_GROUP || requestCode == RT.GTG_GET_ALL_GROUPS_V2) {
            finishLoad(true);
        }

        // Runs before the closed check, so it happens even after the manager is closed; only the
        // TaskManager notice is skipped then.
        finishLoading(true);
        if(isClosed()) {
            return;
        }
        TaskManager.notifyTaskFinish(response);

    }

    /**
     * Parses the response body per request code. A JSONException stops a branch part-way and is
     * ignored, so any steps already done in that branch stay done.
     */
    @Override
    public void onCompletedAsync(int requestCode, JSONObject response) {
        if(response == null || isClosed()) {
            return;
        }
        try {
            if(requestCode == RT.GTG_GET_ALL_GROUPS_V2) {
                // The data array is read as a list of Gtg and cached whole; the held values are
                // not touched.
                ArrayList<Gtg> groups = new Gson().fromJson(response.getJSONArray("data").toString(), new TypeToken<ArrayList<Gtg>>() {}.getType());
                gtgCache.saveAllGtgs(groups);
            }
            else if(requestCode == RT.GTG_REPORT_GROUP){
                parseReportResponse(response);
            }
            else if(requestCode == RT.GTG_GET_GROUP_V2){
                // The group is cached as current, offered as the loading object and added to the
                // held values, then success is announced under this code.
                String data = response.getJSONObject("data").toString();
                Gtg group = new Gson().fromJson(data, Gtg.class);
                gtgCache.saveCurrentGtg(group);
                setLoadingObject(group);
                loadValue(group);
                notifyOnSuccess(requestCode);
            }
            else if(requestCode == RT.GTG_CREATE_V2) {
                // An error (3603 level too low, 3604 already in a group) goes to the listener.
                if(checkIfError(response, requestCode)) {
                    // On error nothing is saved, and the user keeps its previous gtg_id.
                    return;
                }
                String data = response.getJSONObject("data").toString();
                CreateGtgResponse createGtgResponse = new Gson().fromJson(data, CreateGtgResponse.class);
                User user = getUser();
                Gtg newGroup = createGtgResponse.getMygtg();
                // The user's gtg_id is pointed at the new group and saved, so requestGroupById and
                // requestGroupInfo, which need a gtg_id above 0, can now target it.
                user.gtg_id = newGroup.getGtgId();
                sessionCache.saveUser(user);
                gtgCache.saveCurrentGtg(newGroup);
                // Held like a group read by id (99), so the pages that look it up by id find it.
                loadValue(newGroup);
                // The loading object here is the updated user, not the group.
                setLoadingObject(user);
            }
            else if(requestCode == RT.GTG_SEARCH_V2) {
                // search results are handed on alone, not added to the groups already loaded
                ArrayList<Gtg> groups = new Gson().fromJson(response.getJSONArray("data").toString(), new TypeToken<ArrayList<Gtg>>() {}.getType());
                // Unlike 94, no loadValues call follows. The page is handed only to
                // setLoadingObject.
                setLoadingObject(groups);
            }
            else if(requestCode == RT.GTG_GET_GROUPS_V2) {
                ArrayList<Gtg> groups = new Gson().fromJson(response.getJSONArray("data").toString(), new TypeToken<ArrayList<Gtg>>() {}.getType());
                // Calling clearValues before loadValues makes the held set exactly this response,
                // so a group the server no longer returns drops out of getPublicOfficialGroups.
                clearValues();
                setLoadingObject(groups);
                loadValues(groups);
            }
            else if(requestCode == RT.GTG_SUBSCRIBE_V2) {
                // On error, null is set as the loading object and the user is left unchanged.
                if(checkIfError(response, requestCode)) {
                    setLoadingObject(null);
                }
                else {
                    String data = response.getJSONObject("data").toString();
                    GtgSubscriptionResponse groupSubscriptionResponse = new Gson().fromJson(data, GtgSubscriptionResponse.class);

                    User user = getUser();
                    // The user's gtg_id takes the id from the response and updateUser stores it;
                    // the user then becomes the loading object.
                    user.gtg_id = groupSubscriptionResponse.getMy_gtg_id();

                    updateUser(user);
                    setLoadingObject(user);
                }
            }
            else if(requestCode == RT.GTG_UPDATE_PENDING_STATUS) {
                // The pending state before the reply comes from isPending, so it also depends on
                // the user's gtg_id being above -1.
                boolean isPendingStart = isPending();
                String newResponse = response.getJSONObject("data").toString();
                Gtg tempGroup = new Gson().fromJson(newResponse, Gtg.class);
                // Example: a cached pending group with user gtg_id 5 gives true; a reply with
                // pending false differs, so the cached group's flag is set to false, saved,
                // reloaded and set as the loading object. When the flags match, null is set
                // instead; when they differ but no group is cached, the loading object is left as
                // it was.
                if(isPendingStart != tempGroup.is_pending()) {
                    Gtg group = getMyGtg();
                    if(group != null) {
                        group.set_pending(tempGroup.is_pending());
                        gtgCache.saveCurrentGtg(group);
                        loadValue(group);
                        setLoadingObject(group);
                    }
                }
                else {
                    setLoadingObject(null);
                }

            }
            else if(requestCode == RT.GTG_UPDATE_V2) {
                String tempResponse = response.getJSONObject("data").toString();
                Gtg tempGroup = new Gson().fromJson(tempResponse, Gtg.class);
                // Only a group already held under the reply's id is changed; otherwise the reply
                // is dropped.
                Gtg group = getValue(tempGroup.getGtgId());
                if(group != null) {
                    // Only description, name, country and country name are copied; the held
                    // group's other fields keep their values.
                    group.setDescription(tempGroup.getDescription());
                    group.setName(tempGroup.getName());
                    group.setCountry(tempGroup.getCountry());
                    group.setCountry_name(tempGroup.getCountry_name());
                    updateValue(group);
                }
            }
            else if(requestCode == RT.GTG_UNSUBSCRIBE_V2) {
                // An error response returns early without telling the data listener.
                if(checkIfError(response, requestCode)) {
                    return;
                }

                JSONObject data = response.getJSONObject("data");
                // When status is present, the listener hears it and it becomes the loading object;
                // when it is absent, the listener hears false and no loading object is set.
                if(data.has("status")) {
                    boolean result = data.getBoolean("status");
                    if(gtgDataListener != null)
                        gtgDataListener.onUnSubscribeResponse(result);
                    // Only a true status drops the cached current group and calls setGtg(0) on the
                    // user.
                    if(result) {
                        gtgCache.clearCurrentGtg();
                        getUser().setGtg(0);
                    }

                    setLoadingObject(result);
                }
                else if(gtgDataListener != null)
                    gtgDataListener.onUnSubscribeResponse(false);
            }
            else if(requestCode == RT.GTG_GET_GROUP_INFO_V2) {
                // Same steps as the group-by-id branch, but success is announced under
                // GTG_GET_GROUP_V2, so listeners for that code handle both requests alike.
                String data = response.getJSONObject("data").toString();
                Gtg group = new Gson().fromJson(data, Gtg.class);
                gtgCache.saveCurrentGtg(group);
                setLoadingObject(group);
                loadValue(group);
                notifyOnSuccess(RT.GTG_GET_GROUP_V2);
            }
        }
        catch(JSONException ignored) {
            // malformed responses are ignored
        }
    }
    /**
     * The Boolean argument is sent under the is_official key, and the photo part is added only
     * when an image file is given.
     */
    public void requestUpdateGtg(long groupId, String name, String description, String country, Boolean isPrivate, File imageFile) {
        RequestTask task = new RT(getContext(), RT.GTG_UPDATE_V2)
                .setRequestListener(this)
                .setErrorListener(this)
                .setExtraPaths(groupId)
                .setParams("name", name,
                        "description", description,
                        "country", country,
                        "is_official", isPrivate);
        if(imageFile != null)
            task.setImages("photo", imageFile);
        TaskManager.newTask(task, RT.GTG_UPDATE_V2);
        TaskManager.executeNextTask();
    }

    /**
     * Requires a user with a gtg_id above 0; the reply goes to the GTG_GET_GROUP_INFO_V2 branch.
     */
    public void requestGroupInfo() {
        User user = getUser();
        if(user != null && user.gtg_id > 0) {
            TaskManager.newTask(new RT(getContext(), RT.GTG_GET_GROUP_INFO_V2)
                    .setExtraPaths(user.gtg_id)
                    .setRequestListener(this)
                    .setErrorListener(this), RT.GTG_GET_GROUP_INFO_V2);
            TaskManager.executeNextTask();
        }
    }

    public boolean hasFeed() {
        return gtgFeed.size() > 0;
    }

    /**
     * Called from onCompletedAsync for report replies: status true reports success and false
     * reports an error to the base listener; a missing data or status key reports nothing.
     */
    private void parseReportResponse(JSONObject response) {
        try {
            if(response.has("data")) {
                JSONObject data = response.getJSONObject("data");
                if(data.has("status")) {
                    if(data.getBoolean("status")) {
                        listener.notifyOnSuccess(RT.GTG_REPORT_GROUP);
                    }
                    else {
                        listener.onError(RT.GTG_REPORT_GROUP);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the passed context and sends the session user's gtg_id under the gtg_id key; it shares
     * GTG_UNSUBSCRIBE_V2 with requestUnsubscribeGroup, so the same response branch handles both.
     */
    public void requestGtgUnfollow(final Context context) {
        TaskManager.newTask(new RT(context, RT.GTG_UNSUBSCRIBE_V2)
                .setRequestListener(this)
                .setParams("gtg_id", mSessionMnrg.getUser().gtg_id),RT.GTG_UNSUBSCRIBE_V2);
        TaskManager.executeNextTask();
    }

    /**
     * The reason goes in as the message parameter and the group id goes in the path; the reply
     * reaches parseReportResponse.
     */
    public void sendReport(String reason, long gtgId) {
        TaskManager.newTask(new RT(getContext(), RT.GTG_REPORT_GROUP)
                .setRequestListener(this)
                .setErrorListener(this)
                .setExtraPaths(gtgId)
                .setParams("message", reason),RT.GTG_REPORT_GROUP);
        TaskManager.executeNextTask();
    }

    public void updateGroupStatusById() {
        User user = getUser();
        // Returns early while a status check is already loading (the state set in onPre), so
        // repeated calls do not queue duplicates.
        if(isLoading(RT.GTG_UPDATE_PENDING_STATUS))
            return;
        if(user != null && user.gtg_id > 0) {
            TaskManager.newTask(new RT(getContext(), RT.GTG_UPDATE_PENDING_STATUS)
                    .setExtraPaths(user.gtg_id)
                    .setRequestListener(this)
                    .setErrorListener(this), RT.GTG_UPDATE_PENDING_STATUS);
            TaskManager.executeNextTask();
        }
    }
}
