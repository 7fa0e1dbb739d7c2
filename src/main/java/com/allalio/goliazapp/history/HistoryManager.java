/*
 * Fetches a user's history from the server through queued tasks, parses each reply in
 * onCompletedAsync and keeps the result for the history screens. A full fetch (initHistory) builds
 * the History with its pages. It puts posts from every section except exo and weight into the
 * manager's value store, and it keeps the exo, weight and audio lists apart. Page fetches then
 * append to one page through update. mLoadingPosition ties a reply to its request: -1 when idle,
 * -2 during a full fetch, and otherwise the position of the page being fetched.
 */
package com.allalio.goliazapp.history;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.Page;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.gson.PageTypeAdapter;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryManager extends DataManager.Manager<HistoryPost> implements RequestTask.IRequestListener {

    private History mHistory;
    public long mUserId;
    /**
     * -1 means no page fetch, -2 means a full fetch is running, and 0 or more is the page whose
     * reply update should append.
     */
    private int mLoadingPosition = -1;

    /**
     * The exercise, weight and audio pages are served from these lists rather than from page data;
     * each full fetch replaces them and page fetches add to them.
     */
    private ArrayList<HistoryPost> mExos;
    private ArrayList<HistoryPost> mWeights;
    private ArrayList<HistoryPost> mAudios;

    public HistoryManager(DataManager.Initializer<HistoryPost> initializer) {
        super(initializer);
        setClearIfNoListeners(true);
    }

    @Override
    protected void onInit() {

    }

    /**
     * Only history request codes go through handleError; any other code counts as no error.
     */
    private boolean checkError(int requestCode, JSONObject response){
        switch (requestCode){
            case RT.HISTORY_GET_ALL:
            case RT.HISTORY_GET:
            case RT.HISTORY_GET_ALL_USER:
            case RT.HISTORY_GET_USER:
            case RT.HISTORY_GET_PAGE_ACTIVITY:
            case RT.HISTORY_GET_USER_ACTIVITY:
                return handleError(response);
            default: return false;
        }
    }

    /**
     * A response with key "e" is an error. If a page fetch was running, an error sets hasMore to
     * false on that page so paging stops and ends the fetch; in both cases the page's loader flag
     * is cleared.
     */
    private boolean handleError(JSONObject response){
        boolean hasError = response.has("e");
        if(mHistory != null && mLoadingPosition > -1){
            if(hasError){
                mHistory.getPage(mLoadingPosition).hasMore = false;
                mHistory.getPage(mLoadingPosition).loader = false;
                mLoadingPosition = -1;
                return true;
            }
            mHistory.getPage(mLoadingPosition).loader = false;
        }
        return hasError;
    }

    @Override
    public void onCompleted(int requestCode, JSONObject response, int httpCode) {
        if (httpCode != 0)
            failLoad();
        switch (requestCode) {
            case RT.HISTORY_GET_ALL:
            case RT.HISTORY_GET_ALL_USER:
            case RT.HISTORY_GET_USER_ACTIVITY:
                finishLoad(true);
                break;
        }
        finishLoading(true);
        TaskManager.notifyTaskFinish(response);
    }

    @Override
    public void onCompletedAsync(int requestCode, JSONObject response) {
        // A null response or a closed manager ends here without parsing. A response carrying an
        // error is also dropped, after handleError has reset the page flags.
        if(response == null || isClosed())
            return;
        if(checkError(requestCode, response))
            return;
        try {
            switch (requestCode){
                case RT.HISTORY_GET_ALL:
                case RT.HISTORY_GET_ALL_USER:
                case RT.HISTORY_GET_USER_ACTIVITY:
                    initHistory(response);
                    break;
                case RT.HISTORY_GET:
                case RT.HISTORY_GET_USER:
                case RT.HISTORY_GET_PAGE_ACTIVITY:
                    processHistory(response);
                    break;
                default:
                    return;
            }
        }catch (JSONException e){
            // The exception is printed and swallowed, so fields assigned before the failing step
            // keep their new values.
            e.printStackTrace();
        }
    }

    @Override
    public void onPre(int requestCode) {
        startLoading(requestCode);
    }

    /**
     * Page replies carry their posts under "data", and update appends them to the page being
     * fetched.
     */
    private void processHistory(JSONObject response) throws JSONException {
        Type refPost = new TypeToken<ArrayList<HistoryPost>>(){}.getType();
        ArrayList<HistoryPost> elements = new Gson().fromJson(response.getJSONArray("data").toString(), refPost);
        update(elements);
    }

    private void initHistory(JSONObject response) throws JSONException {
        String jsonResponse = response.toString();
        Gson gson = new GsonBuilder().registerTypeAdapter(Page.class, new PageTypeAdapter()).create();
        Type refHis = new TypeToken<History>(){}.getType();
        mHistory = gson.fromJson(jsonResponse, refHis);
        Type refPost = new TypeToken<Set<HistoryPost>>(){}.getType();
        Gson poolGson = new GsonBuilder().registerTypeAdapter(refPost, new HistoryPoolTypeAdapter()).create();
        Set<HistoryPost> elements = poolGson.fromJson(jsonResponse, refPost);
        // Clearing first makes a full fetch replace earlier posts rather than merge with them.
        clearValues();
        loadValues(elements);
        setLoadingObject(elements);
        refPost = new TypeToken<ArrayList<HistoryPost>>(){}.getType();
        // A reply without an exo, weight or audio section throws here, after mHistory and the
        // value store have already been replaced.
        mExos = new Gson().fromJson(response.getJSONObject("exo").getJSONArray("data").toString(), refPost);
        mWeights = new Gson().fromJson(response.getJSONObject("weight").getJSONArray("data").toString(), refPost);
        mAudios = new Gson().fromJson(response.getJSONObject("audio").getJSONArray("data").toString(), refPost);
        // Runs last, once all lists are set; getPageItems requires mHistory.isLoaded() before it
        // serves anything.
        mHistory.load();
    }


    public void update(ArrayList<HistoryPost> elements){
        // Replies are ignored unless a page fetch is running and a History exists. A reply that
        // arrives during a full fetch (-2) or after a reset (-1) is dropped. A reply with 12 posts
        // keeps hasMore, while one with 5 ends paging.
        if (mLoadingPosition < 0
                || mHistory == null)
            return;
        Page page = mHistory.getPage(mLoadingPosition);
        page.add(elements);
        // a page shorter than 12 items is the last one
        if (elements.size() < 12)
            page.hasMore = false;
        // Exercise posts go to mExos and to the value store, audio and weight posts go only to
        // their own lists, and every other page goes only to the value store.
        if (mLoadingPosition == History.PAGE_POSITION_EXO)
            mExos.addAll(elements);
        if(mLoadingPosition == History.PAGE_POSITION_AUDIO){
            mAudios.addAll(elements);
        }else if(mLoadingPosition == History.PAGE_POSITION_WEIGHT)
            mWeights.addAll(elements);
        else
            loadValues(elements);
        setLoadingObject(elements);
        // Clearing the flags lets canLoad allow the next page.
        page.loader = false;
        mLoadingPosition = -1;
    }

    public Page getPage(int type) {
        if (mHistory == null)
            return null;
        return mHistory.getPage(type);
    }

    /**
     * True while a fetch of all history runs or while this page position is the one being fetched.
     */
    public boolean isPageLoading(int type) {
        return getLoadingCode() == RT.HISTORY_GET_ALL
                || mLoadingPosition == type;
    }

    /**
     * Returns copies of the three separate lists, so the adapter cannot change them; other pages
     * map the page's data to stored posts through getValues. Returns null before a finished full
     * fetch or for an unknown position, and updateAdapter then leaves the list unchanged.
     */
    public ArrayList<HistoryPost> getPageItems(int type) {
        if (mHistory != null  && mHistory.isLoaded() && isLoaded()) {
            Page page = mHistory.getPage(type);
            if (page == null)
                return null;
            if(type == History.PAGE_POSITION_EXO){
                return new ArrayList<>(mExos);
            }else if(type == History.PAGE_POSITION_WEIGHT){
                return new ArrayList<>(mWeights);
            }else if(type == History.PAGE_POSITION_AUDIO){
                return new ArrayList<>(mAudios);
            }
            else{
                return getValues(page.data);
            }
        }
        return null;
    }

    @Override
    protected void onClear() {
        // Without mHistory, getPage and getPageItems return null until the next full fetch.
        mHistory = null;
    }

    @Override
    protected void onLoad() {
        getHistoryByUser();
    }

    public void getHistoryAll() {
        waitAsync(RT.HISTORY_GET_ALL);
        TaskManager.newTask(new RT(getContext(), RT.HISTORY_GET_ALL)
                .setRequestListener(this), RT.HISTORY_GET_ALL);
        TaskManager.prioritize(RT.HISTORY_GET_ALL);
        TaskManager.executeNextTask();
        // Set after queuing, so update ignores any page reply that arrives during the full load.
        mLoadingPosition = -2;
    }

    /**
     * Needs mHistory from a finished full fetch. The task key type * 1000 + request code gives
     * each page position its own key; for position 3 it is 3000 plus the code.
     */
    public void getHistoryPagebyUser(int type, int pageIndex){
        mHistory.getPage(type).loader = true;
        mLoadingPosition = type;
        TaskManager.newTask(new RT(getContext(), RT.HISTORY_GET_USER)
                .setRequestListener(this)
                .setExtraPaths(History.getTitleForRequest(type), mUserId)
                .setParams("page", pageIndex), type * 1000 + RT.HISTORY_GET_USER);
        TaskManager.prioritize(RT.HISTORY_GET_USER);
        TaskManager.executeNextTask();
    }

    /**
     * Like getHistoryPagebyUser, but the filter and the user are sent as parameters. The
     * fragment's load uses this variant, and its reply reaches the fragment through
     * onFinishLoading.
     */
    public void getHistoryActivityPagebyUser(int type, int pageIndex){
        mHistory.getPage(type).loader = true;
        mLoadingPosition = type;
        TaskManager.newTask(new RT(getContext(), RT.HISTORY_GET_PAGE_ACTIVITY)
                .setRequestListener(this)
                .setParams("filter_type", History.getTitleForRequest(type),
                        "user_id", mUserId,
                        "page", pageIndex), type * 1000 + RT.HISTORY_GET_PAGE_ACTIVITY);
        TaskManager.prioritize(RT.HISTORY_GET_PAGE_ACTIVITY);
        TaskManager.executeNextTask();
    }

    public void getHistory(int type, int pageIndex){
        mHistory.getPage(type).loader = true;
        mLoadingPosition = type;
        TaskManager.newTask(new RT(getContext(), RT.HISTORY_GET)
                .setRequestListener(this)
                .setExtraPaths(History.getTitleForRequest(type))
                .setParams("page", pageIndex), type * 1000 + RT.HISTORY_GET);
        TaskManager.prioritize(RT.HISTORY_GET);
        TaskManager.executeNextTask();
    }

    public void getHistoryUser() {
        waitAsync(RT.HISTORY_GET_ALL_USER);
        TaskManager.newTask(new RT(getContext(), RT.HISTORY_GET_ALL_USER)
                        .setRequestListener(this)
                        .setExtraPaths(mUserId)
                , RT.HISTORY_GET_ALL_USER);
        TaskManager.prioritize(RT.HISTORY_GET_ALL_USER);
        TaskManager.executeNextTask();
        mLoadingPosition = -2;
    }

    /**
     * Full activity fetch used by onLoad and by the fragment's onCreate and refresh; unlike
     * getHistoryAll it leaves mLoadingPosition unchanged.
     */
    public void getHistoryByUser() {
        waitAsync(RT.HISTORY_GET_USER_ACTIVITY);
        TaskManager.newTask(new RT(getContext(), RT.HISTORY_GET_USER_ACTIVITY)
                .setRequestListener(this)
                .setParams("user_id", mUserId), RT.HISTORY_GET_USER_ACTIVITY);
        TaskManager.prioritize(RT.HISTORY_GET_USER_ACTIVITY);
        TaskManager.executeNextTask();
    }

}
