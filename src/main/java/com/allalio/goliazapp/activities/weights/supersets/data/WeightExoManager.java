/*
 * Fetches the weight exercise list through a queued RT request and publishes it to DataManager
 * listeners. onLoad queues the request. onCompletedAsync parses and stores the list. onCompleted
 * closes the loading state and reports the finished task to TaskManager. Clients reach it through
 * DataManager.getManager and attach as listeners.
 */
package com.allalio.goliazapp.activities.weights.supersets.data;

import com.allalio.goliazapp.activities.weights.supersets.model.WeightExo;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class WeightExoManager extends DataManager.Manager<WeightExo> implements RequestTask.IRequestListener {

    public WeightExoManager(DataManager.Initializer<WeightExo> initializer) {
        super(initializer);
        // Passes true here, whereas WeightWodsManager passes false for its workouts.
        setClearIfNoListeners(true);
    }

    @Override
    protected void onLoad() {
        requestWeightExos();
    }

    @Override
    public void onPre(int taskId) {

    }

    @Override
    public void onCompleted(int id, JSONObject response, int errorCode) {

        // keepLoading is called before finishLoading whenever a workout or exercise request is
        // still queued in TaskManager.
        if(TaskManager.hasInQueue(RT.WEIGHT_WORKOUT_GET, RT.WEIGHT_EXO_GET)){
            keepLoading();
        }

        if(errorCode != 0) {
            failLoad();
        }
        finishLoading();
        TaskManager.notifyTaskFinish(response);
    }

    @Override
    public void onCompletedAsync(int id, JSONObject response) {

        if (response == null) {
            return;
        }
        switch (id) {
            case RT.WEIGHT_EXO_GET:
                try {
                    Gson gson = new Gson();
                    // The response's "data" array is re-serialized and parsed by Gson into a list.
                    // A missing "data" key throws JSONException, which is only printed, so
                    // loadValues is never reached.
                    ArrayList<WeightExo> exos = gson.fromJson(response.getJSONArray("data").toString(), new TypeToken<ArrayList<WeightExo>>(){}.getType());
                    Timber.d("TimberLog onCompletedAsync: " + exos.size());
                    loadValues(exos);
                    setLoadingObject(exos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    public void requestWeightExos(){
        int taskId = RT.WEIGHT_EXO_GET;
        // The id is handed to waitAsync before the task is queued and the queue is advanced.
        waitAsync(taskId);
        TaskManager.newTask(new RT(getContext(), taskId).setRequestListener(this), taskId);
        TaskManager.executeNextTask();
    }
}
