/*
 * Loads crosstraining workouts (Wod) from the server and keeps them as this session manager's
 * values. onLoad queues a CROSSTRAINING_GET request task, prioritises it and starts the next task,
 * with this object as the request listener. onCompletedAsync parses the response and stores the
 * workouts. onCompleted then records the outcome and reports the task finished to TaskManager.
 * getWodsBy filters the loaded values by workout type.
 */
package com.allalio.goliazapp.activities.crosstraining.list.data;

import com.allalio.goliazapp.activities.workout.models.Wod;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.session.data.manager.BaseSessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CrosstrainingManager extends BaseSessionManager<Wod> implements RequestTask.IRequestListener {

    public CrosstrainingManager(DataManager.Initializer<Wod> initializer) {
        super(initializer);
        setClearIfNoListeners(false);
    }

    @Override
    protected void onLoad() {
        requestCross();
    }

    // 130 is the request id of the crosstraining workouts task
    private void requestCross() {
        waitAsync(RT.CROSSTRAINING_GET);
        // The same id is used to create, prioritise and wait on the task, so both callbacks below
        // arrive with what equal to CROSSTRAINING_GET.
        TaskManager.newTask(new RT(getContext(), RT.CROSSTRAINING_GET).setRequestListener(this), RT.CROSSTRAINING_GET);
        TaskManager.prioritize(RT.CROSSTRAINING_GET);
        TaskManager.executeNextTask();
    }

    @Override
    public void onCompleted(int what, JSONObject json, int error) {
        // There are no early returns here: an error marks the load failed and then still falls
        // through to finishLoad, finishLoading and notifyTaskFinish, so the task queue is always
        // released.
        if (error != 0)
            failLoad();
        if (what == RT.CROSSTRAINING_GET)
            finishLoad(true);
        finishLoading(true);
        TaskManager.notifyTaskFinish(json);
    }

    @Override
    public void onCompletedAsync(int what, JSONObject json) {
        // A null response returns before the base class sees it, leaving the current values as
        // they are.
        if (json == null) {
            return;
        }
        super.onCompletedAsync(json);
        if (what == RT.CROSSTRAINING_GET){
            // Parsing is skipped once the manager is closed.
            if (isClosed()) return;
            try {
                JSONObject responseObject = json.getJSONObject("data");
                Gson gson = new Gson();
                // Expects {"data": {"workouts": [...]}}; a missing key throws JSONException, which
                // marks the load failed, leaving the values unchanged.
                ArrayList<Wod> fetched = gson.fromJson(responseObject.getJSONArray("workouts").toString(), new TypeToken<ArrayList<Wod>>() {}.getType());
                loadValues(fetched);
                setLoadingObject(fetched);
            } catch (JSONException e) {
                e.printStackTrace();
                failLoad();
            }
        }
    }

    @Override public void onPre(int what) {}


    public ArrayList<Wod> getWodsBy(int type) {
        ArrayList<Wod> wods = getValues();
        ArrayList<Wod> result = new ArrayList<>();
        // Keeps the load order and returns an empty list when nothing matches. For example, type 2
        // over types [1, 2, 2] yields the last two.
        for(Wod wod : wods) {
            if (wod.getType_wod() == type) {
                result.add(wod);
            }
        }
        return result;
    }
}
