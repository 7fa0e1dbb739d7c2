/*
 * Fetches cross-training workouts through a queued request and caches them in
 * CrosstrainWodsRepository, which serves every read. onLoad, the base-class hook, queues and runs
 * the CROSSTRAINING_GET request with this object as listener. onCompletedAsync parses the
 * response's data.workouts array with Gson and stores it, and then onCompleted reports the load as
 * finished and lets TaskManager move on. getWodsBy, getWorkout and getWorkouts only read the
 * repository, so they return whatever the last successful parse stored.
 */
package com.allalio.goliazapp.activities.crosstraining.list.data.remote;

import com.allalio.goliazapp.activities.crosstraining.list.data.local.CrosstrainWodsRepository;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.session.data.manager.BaseSessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the cross-training wods from the server and keeps them in the repository.
 */
public class CrosstrainingManager extends BaseSessionManager<Workout> implements RequestTask.IRequestListener {

    public CrosstrainingManager(DataManager.Initializer<Workout> initializer) {
        super(initializer);
        setClearIfNoListeners(false);
    }

    private void requestCross() {
        // Registers the request id with waitAsync before queuing, then prioritizes the task so it
        // runs ahead of tasks already queued, and starts the next task.
        waitAsync(RT.CROSSTRAINING_GET);
        RT crossRequest = new RT(getContext(), RT.CROSSTRAINING_GET);
        crossRequest.setRequestListener(this);
        TaskManager.newTask(crossRequest, RT.CROSSTRAINING_GET);
        TaskManager.prioritize(RT.CROSSTRAINING_GET);
        TaskManager.executeNextTask();
    }

    private void storeWorkouts(ArrayList<Workout> workouts) {
        CrosstrainWodsRepository.INSTANCE.setItems(workouts);
    }

    /**
     * Gets wods by type.
     *
     * @param type the WodType
     * @return the wods by type, list will be empty if no wods of that type exist
     */
    public ArrayList<Workout> getWodsBy(int type) {
        // Linear filter over the repository's items: for types [2, 3, 2] and type 2 it yields the
        // first and third workouts in stored order. The result is a new list, so callers can sort
        // it without touching the cache.
        ArrayList<Workout> crossTrainingWods = getWorkouts();
        ArrayList<Workout> wods = new ArrayList<>();
        for (Workout workout : crossTrainingWods) {
            if (workout.getType_wod() == type) {
                wods.add(workout);
            }
        }
        return wods;
    }

    public Workout getWorkout(long id) {
        return CrosstrainWodsRepository.INSTANCE.getItemWith(id);
    }

    public ArrayList<Workout> getWorkouts() {
        return CrosstrainWodsRepository.INSTANCE.getItems();
    }

    @Override
    public void onPre(int requestId) {

    }

    @Override
    public void onCompleted(int requestId, JSONObject response, int error) {
        // A failed request still falls through to finishLoad and finishLoading below, so listeners
        // get their finish callback either way; notifyTaskFinish lets TaskManager advance past
        // this task.
        if (error != 0) {
            failLoad();
        }
        if (requestId == RT.CROSSTRAINING_GET) {
            finishLoad(true);
        }
        finishLoading(true);
        TaskManager.notifyTaskFinish(response);
    }

    @Override
    public void onCompletedAsync(int requestId, JSONObject json) {
        ArrayList<Workout> workouts = null;
        // A null body returns before the base handler runs, so nothing is stored and the
        // previously cached workouts stay.
        if (json == null) return;
        super.onCompletedAsync(json);
        if (requestId == RT.CROSSTRAINING_GET) {
            // If the manager was closed while the request was in flight, the response is ignored
            // and the repository is left as it was.
            if (isClosed()) {
                return;
            }
            try {
                JSONObject data = json.getJSONObject("data");
                JSONArray workoutsJson = data.getJSONArray("workouts");
                workouts = new Gson().fromJson(workoutsJson.toString(), new TypeToken<ArrayList<Workout>>() {
                }.getType());
                // The same parsed list feeds loadValues, becomes the loading object and replaces
                // the repository contents.
                loadValues(workouts);
                setLoadingObject(workouts);
                storeWorkouts(workouts);
            } catch (JSONException e) {
                e.printStackTrace();
                failLoad();
            }
        }
    }

    @Override
    protected void onLoad() {
        requestCross();
    }
}
