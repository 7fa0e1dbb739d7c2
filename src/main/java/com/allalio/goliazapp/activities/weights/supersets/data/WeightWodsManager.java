/*
 * Fetches the list of weight workouts through a queued RT request and publishes it to DataManager
 * listeners. onLoad queues a prioritized request. onPre marks loading as started. onCompletedAsync
 * parses and stores the workouts. onCompleted ends the load and reports the finished task to
 * TaskManager.
 */
package com.allalio.goliazapp.activities.weights.supersets.data;

import com.allalio.goliazapp.activities.weights.supersets.model.WeightWorkout;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WeightWodsManager extends DataManager.Manager<WeightWorkout> implements RequestTask.IRequestListener {

    public WeightWodsManager(DataManager.Initializer<WeightWorkout> initializer) {
        super(initializer);
        // Passes false, unlike WeightExoManager.
        setClearIfNoListeners(false);
    }

    @Override
    protected void onInit() {

        // Initialization reuses the params-changed path with whatever params the manager currently
        // holds.
        onParamsChanged(getParams());
    }

    @Override
    public void onPre(int taskId) {

        // Loading is started when the request task signals it is about to run, keyed by that
        // task's id.
        startLoading(taskId);
    }

    @Override
    public void onCompleted(int id, JSONObject response, int errorCode) {

        if(errorCode != 0){
            failLoad();
        }
        // Either the workout or the exercise task id ends the load here, not only the workout
        // request this manager issues.
        if(id == RT.WEIGHT_WORKOUT_GET || id == RT.WEIGHT_EXO_GET){
            finishLoad(true);
        }
        finishLoading(true);
        TaskManager.notifyTaskFinish(response);
    }

    @Override
    public void onCompletedAsync(int id, JSONObject response) {

        if (response == null) {
            return;
        }
        switch (id) {
            case RT.WEIGHT_WORKOUT_GET:
                try {
                    String json = response.getJSONArray("data").toString();
                    ArrayList<WeightWorkout> weightWorkouts = new Gson().fromJson(json, new TypeToken<ArrayList<WeightWorkout>>(){}.getType());
                    loadValues(weightWorkouts);
                    setLoadingObject(weightWorkouts);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing "data" array marks the load as failed. A null response returns
                    // earlier without touching the values.
                    failLoad();
                }
                break;
        }

    }

    @Override
    protected void onLoad() {
        requestWeightWorkouts();
    }

    public void requestWeightWorkouts(){
        int taskId = RT.WEIGHT_WORKOUT_GET;
        waitAsync(taskId);
        TaskManager.newTask(new RT(getContext(), taskId).setRequestListener(this), taskId);
        // prioritize moves this request ahead of the other queued tasks before the queue is
        // advanced.
        TaskManager.prioritize(taskId);
        TaskManager.executeNextTask();
    }
}
