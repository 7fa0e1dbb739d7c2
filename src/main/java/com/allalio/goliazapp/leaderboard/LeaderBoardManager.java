/*
 * Fetches leaderboard data through RT requests and keeps it in two places: the manager's value
 * store and a Leaderboard page structure. onLoad starts the full fetch, and onCompletedAsync
 * parses the response into both stores. onCompleted then settles the loading state and tells
 * TaskManager the task is done. getLeaderboard fetches further pages of 12 for one tab and appends
 * them through update. The page accessors return null until both the Leaderboard and the manager
 * report loaded.
 */
package com.allalio.goliazapp.leaderboard;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.Page;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.gson.PageTypeAdapter;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class LeaderBoardManager extends DataManager.Manager<LeaderboardPost>
    implements RequestTask.IRequestListener {

  private Leaderboard mLeaderboard;

  public LeaderBoardManager(DataManager.Initializer<LeaderboardPost> initializer) {
    super(initializer);
    setClearIfNoListeners(false);
  }

  @Override protected void onInit() {

  }

  @Override protected void onLoad() {
    getLeaderboardAll();
  }

  @Override protected void onClear() {
    mLeaderboard = null;
  }

  public void getLeaderboardAll() {

    // Marks the request as awaited, then queues it and moves it to the front so executeNextTask
    // runs it at once.
    waitAsync(RT.LEADERBOARD_GET_ALL);
    TaskManager.newTask(new RT(getContext(),
        RT.LEADERBOARD_GET_ALL).setRequestListener(this),
        RT.LEADERBOARD_GET_ALL);
    TaskManager.prioritize(RT.LEADERBOARD_GET_ALL);
    TaskManager.executeNextTask();
  }

  @Override
  public void onCompletedAsync(int requestCode, JSONObject response) {

    if (requestCode == RT.LEADERBOARD_GET_ALL) {

      // A null body leaves the current leaderboard untouched; onCompleted still runs afterwards
      // and reports any error.
      if (response == null) return;

      initLeaderboard(response.toString());
    }
  }

  @Override public void onPre(int requestCode) {
    startLoading(requestCode);
  }

  @Override public void onCompleted(int requestCode, JSONObject response, int error_code) {

    // On error, failLoad runs, and for the full fetch finishLoad then runs as well; page requests
    // only reach finishLoading and the TaskManager notification.
    if (error_code != 0) {
      failLoad();
    }

    if (requestCode == RT.LEADERBOARD_GET_ALL) {
      finishLoad();
    }

    finishLoading();
    TaskManager.notifyTaskFinish(response);
  }

  /**
   * Parses the same JSON twice: first into the Page structure through PageTypeAdapter, then into
   * one set of all posts through LeaderboardPoolTypeAdapter. Old values are cleared first either
   * way. If the manager is closed, nothing is loaded and the Leaderboard stays unloaded, so
   * getPageItems returns null.
   */
  private void initLeaderboard(String response) {

    // page object type adapter
    GsonBuilder gsonBuilder =
        new GsonBuilder().registerTypeAdapter(Page.class, new PageTypeAdapter());

    Gson gson = gsonBuilder.create();

    mLeaderboard = gson.fromJson(response, Leaderboard.class);

    // page data type adapter
    gson = new GsonBuilder().registerTypeAdapter(new TypeToken<Set<LeaderboardPost>>() {
    }.getType(), new LeaderboardPoolTypeAdapter()).create();

    Set<LeaderboardPost> allItems = gson.fromJson(response, new TypeToken<Set<LeaderboardPost>>() {}.getType());

    clearValues();
    if (!isClosed()) {
      loadValues(allItems);
      mLeaderboard.load();
    }
  }

  public void getLeaderboard(final int position, int pageNumber) {
    // The loader flag is set before the request; update only applies data while the flag is still
    // set, and failures clear it. Page size 12 matches the last-page check in update.
    mLeaderboard.getPage(position).loader = true;

    new RT(getContext(), RT.LEADERBOARD_GET_PAGE)
        .setExtraPaths(Leaderboard.getTitleForRequest(position))
        .setParams("page", pageNumber, "page_size", 12)
        .setRequestListener(new RequestTask.IRequestListener() {
          @Override public void onPre(int requestCode) {
            LeaderBoardManager.this.onPre(requestCode);
          }

          @Override public void onCompleted(int requestCode, JSONObject response, int error_code) {
            LeaderBoardManager.this.onCompleted(requestCode, response, error_code);
          }

          @Override public void onCompletedAsync(int requestCode, JSONObject response) {

            // validate response
            if (response == null || response.has("e")) {
              // failure
              if (mLeaderboard == null) return;

              mLeaderboard.getPage(position).loader = false;
              return;
            }


            ArrayList<LeaderboardPost> data = null;
            try {
              data = new Gson().fromJson(response.getJSONArray("data").toString(),
                  new TypeToken<ArrayList<LeaderboardPost>>() {
                  }.getType());
            } catch (JSONException e) {
              Timber.e(e);
              if (mLeaderboard != null) mLeaderboard.getPage(position).loader = false;
              return;
            }

            update(position, data);
          }
        }).execute();
  }

  public Page getPage(int position) {

    if (mLeaderboard == null) return null;

    return mLeaderboard.getPage(position);
  }

  public ArrayList<LeaderboardPost> getPageItems(int position) {

    // Returns null until the leaderboard and the manager are both loaded, or when the page is
    // missing.
    if (mLeaderboard == null || !mLeaderboard.isLoaded() || !isLoaded()) return null;

    Page page = mLeaderboard.getPage(position);

    if (page == null) return null;

    return getValues(page.data);
  }

  public boolean isPageLoading(int position) {
    // True while the full fetch is the current loading request or while this page's own request is
    // pending.
    return getLoadingCode() == RT.LEADERBOARD_GET_ALL || mLeaderboard.getPage(position).loader;
  }

  public boolean hasMore(int position) {
    Page page = getPage(position);
    return page != null && page.hasMore;
  }

  public void update(int position, ArrayList<LeaderboardPost> data) {
    if (mLeaderboard == null) return;
    Page page = mLeaderboard.getPage(position);
    // Data that arrives after the flag was cleared is dropped.
    if (!page.loader) return;

    loadValues(data);
    page.add(data);
    // Fewer than 12 items means this was the last page; for example, 7 items set hasMore to false.
    if (data.size() < 12) page.hasMore = false;

    page.loader = false;
  }

  public ArrayList<LeaderboardPost> getGtgLeaderboard() {
    // gtg is position 3, outside the tabs counted by tabsSize.
    return getPageItems(Leaderboard.PAGE_POSITION_GTG);
  }

}
