/*
 * Session-backed manager for the workout list. onLoad either reads a previously stored JSON list
 * on the async path or issues a WOD_GET network request. The response is parsed in
 * onCompletedAsync, which caches the filter options and the replacement exercises, deserializes
 * the workouts with Gson, loads them into the manager and puts them into WorkoutsRepository.
 * onCompleted then ends the load, and getWorkout and getWorkouts read only from that repository.
 */
package com.allalio.goliazapp.activities.workout.data.manager;

import com.allalio.goliazapp.activities.workout.data.cache.AvailableWodsFilterCache;
import com.allalio.goliazapp.activities.workout.data.cache.ReplacingExosCache;
import com.allalio.goliazapp.activities.workout.data.cache.WorkoutsRepository;
import com.allalio.goliazapp.activities.workout.mappers.AvailableFiltersMapper;
import com.allalio.goliazapp.activities.workout.models.AvailableWodFilters;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.session.data.manager.BaseSessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WodManager extends BaseSessionManager<Workout> implements RequestTask.IRequestListener {

    private ReplacingExosCache replacingExosCache;

    /**
     * Set from the first init parameter; it chooses between the stored list and the network in
     * onLoad.
     */
    private boolean mLoadFromCache;

    public WodManager(DataManager.Initializer<Workout> initializer) {
        super(initializer);

        setClearIfNoListeners(false);

        replacingExosCache = new ReplacingExosCache(getContext());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels any WOD_GET request still pending so its callbacks do not arrive after teardown.
        interrupt(RT.WOD_GET);
    }

    @Override
    protected void onInit() {
        super.onInit();

        // set params
        onParamsChanged(getParams());
    }

    @Override
    protected void onParamsChanged(Object[] params) {

        // The first parameter must be a Boolean; when it is absent or null, the previous flag
        // stays, which is false at first and so means a network load.
        if (params == null || params[0] == null) {
            return;
        }

        mLoadFromCache = ((Boolean) params[0]);
    }

    @Override
    public void onPre(int responseCode) {

    }

    @Override
    public void onCompleted(int responseCode, JSONObject data, int errorNo) {

        // if manager closed, don't do anything
        if (isClosed()) {
            return;
        }

        if (errorNo != 0) {
            failLoad();
        }

        // Only a WOD_GET response finishes the load here; finishLoading and the task notification
        // run for any response code.
        if (responseCode == RT.WOD_GET) {
            finishLoad(true);
        }

        finishLoading(true);

        TaskManager.notifyTaskFinish(data);
    }

    @Override
    public void onCompletedAsync(int responseCode, JSONObject data) {
        // A null body is ignored, so nothing is parsed or cached.
        if (data == null) {
            return;
        }

        super.onCompletedAsync(data);

        if (responseCode == RT.WOD_GET) {
            try {

                if (isClosed()) {
                    return;
                }

                // Missing "ranks", "others_filters", "muscle_groups_filters" or "data" keys throw
                // JSONException, which is caught below, so none of the later steps run.
                String ranksStr = data.getJSONObject("ranks").toString();
                String othersStr = data.getJSONArray("others_filters").toString();
                String musclesGroupsStr = data.getJSONArray("muscle_groups_filters").toString();

                parseAndCacheAvailableFilters(ranksStr, othersStr, musclesGroupsStr);

                String jsonResults = data.getJSONArray("data").toString();

                Gson gson = new Gson();

                ArrayList<Workout> workouts = gson.fromJson(jsonResults, new TypeToken<ArrayList<Workout>>() {
                }.getType());

                // The replacement list is optional; its toString() JSON is stored as-is for
                // ReplacingExosCache to map later.
                if (data.has("exos_to_replace")) {
                    Object exosToReplaceObject = data.get("exos_to_replace");
                    String exosToReplaceStr = exosToReplaceObject.toString();
                    replacingExosCache.saveAvailableWods(exosToReplaceStr);
                }

                setLoadingObject(workouts);
                loadValues(workouts);

                // Only this network path fills WorkoutsRepository, which backs getWorkout and
                // getWorkouts.
                storeWorkouts(workouts);

            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
    }

    @Override
    protected void onLoad() {

        if (mLoadFromCache) {
            runAsync();
        } else {
            // The manager is marked as waiting before the request starts, so it stays in a loading
            // state until the response arrives.
            waitAsync();
            requestWods();
        }
    }

    @Override
    protected void onRunAsync(int responseCode) {

        // load stored workout list
        String jsonStoredValues = SPM.getStringValue(getContext(), "KEY_WODS", null);
        // With no stored list, nothing is loaded.
        if (jsonStoredValues == null) {
            return;
        }

        ArrayList<Workout> workouts = new Gson().fromJson(jsonStoredValues, new TypeToken<ArrayList<Workout>>() {
        }.getType());

        loadValues(workouts);
    }

    @Override
    protected void onClear() {
        super.onClear();

        // Clearing the manager also drops the cached replacements, so stale substitutions are not
        // applied to a later workout list.
        replacingExosCache.clearReplacingExos();
    }

    public void parseAndCacheAvailableFilters(String ranksStr, String othersStr, String musclesGroupsStr) {

        AvailableWodFilters availableWodFilters = AvailableFiltersMapper.getAvailableWodFilters(getContext(), ranksStr, othersStr, musclesGroupsStr);

        AvailableWodsFilterCache availableWodsFilterCache = new AvailableWodsFilterCache(getContext());
        availableWodsFilterCache.saveAvailableWods(availableWodFilters);
    }

    public void requestWods() {

        // Registers the wait for WOD_GET, queues the request with this manager as listener, moves
        // it to the front of the queue and starts execution.
        waitAsync(RT.WOD_GET);

        TaskManager.newTask(new RT(getContext(), RT.WOD_GET).setRequestListener(this), RT.WOD_GET);
        TaskManager.prioritize(RT.WOD_GET);
        TaskManager.executeNextTask();
    }

    private void storeWorkouts(ArrayList<Workout> workoutList) {
        WorkoutsRepository.INSTANCE.setItems(workoutList);
    }

    public Workout getWorkout(long id) {
        return WorkoutsRepository.INSTANCE.getItemWith(id);
    }

    public ArrayList<Workout> getWorkouts() {
        return WorkoutsRepository.INSTANCE.getItems();
    }
}
