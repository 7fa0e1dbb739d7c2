/*
 * Loads the list of weight exercises through the shared TaskManager queue and keeps them as this
 * manager's values. Loading starts in onLoad, which marks the request code as awaited, queues a
 * task for it and runs the next queued task. When the response arrives, onCompletedAsync parses
 * its "data" array with Gson into the values. onCompleted then settles the loading state and hands
 * the response back to TaskManager so the queue can move on.
 */
package com.allalio.goliazapp.weight.data;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.weight.model.WeightExo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class WeightExoManager extends DataManager.Manager<WeightExo> implements
        RequestTask.IRequestListener {

    public WeightExoManager(DataManager.Initializer<WeightExo> initializer) {
        super(initializer);
        //specify the WeightExoManager should clear the data if there is no attached listener to it.
        setClearIfNoListeners(true);
    }

    @Override
    protected void onLoad() {
        // A load from the DataManager base always issues a fresh network request; nothing is
        // served from a local cache here.
        requestWeightExos();
    }

    public void requestWeightExos() {
        // 101: weight exercises request
        waitAsync(RT.WEIGHT_EXO_GET);

        // The task is queued under the same request code passed to waitAsync, and this manager
        // receives both completion callbacks.
        TaskManager.newTask(new RT(getContext(), RT.WEIGHT_EXO_GET)
                .setRequestListener(this), RT.WEIGHT_EXO_GET);
        // This runs whatever is at the head of the queue, which is not necessarily the task just
        // added.
        TaskManager.executeNextTask();
    }

    @Override
    public void onPre(int i) {

    }

    @Override
    public void onCompleted(int requestCode, JSONObject response, int responseCode) {

        // 100: workout weight exercises request, 101: weight exercises request
        if (TaskManager.hasInQueue(RT.WEIGHT_WORKOUT_GET, RT.WEIGHT_EXO_GET)) {
            // If either request code is still queued, keepLoading is called before finishLoading.
            keepLoading();
        }
        if (responseCode != 0) {
            // A non-zero responseCode counts as failure, but control still falls through to
            // finishLoading and notifyTaskFinish.
            failLoad();
        }
        finishLoading();

        TaskManager.notifyTaskFinish(response);
    }

    @Override
    public void onCompletedAsync(int requestCode, JSONObject response) {

        // With a null response the current values stay as they are.
        if (null == response) return;

        switch (requestCode) {
            case RT.WEIGHT_EXO_GET:

                Gson gson = new Gson();
                ArrayList<WeightExo> weightExos = null;

                try {
                    // The response must hold a top-level "data" array; a missing key or a
                    // non-array value throws JSONException.
                    String jsonRep = response.getJSONArray("data").toString();
                    // The anonymous TypeToken subclass keeps the generic element type, so Gson
                    // builds WeightExo objects rather than generic maps.
                    weightExos = gson.fromJson(jsonRep, new TypeToken<ArrayList<WeightExo>>() {}.getType());
                    Timber.d("TimberLog onCompletedAsync: " + weightExos.size());

                    loadValues(weightExos);
                    // The same parsed list is stored both as the values and as the loading object.
                    setLoadingObject(weightExos);
                } catch (JSONException e) {
                    e.printStackTrace();
                    failLoad();
                }

                break;

        }

    }
}
