/*
 * Loads the workout routines list from the server and keeps it in the shared RoutinesRepository.
 * Callers set the routine type with setType before load or reload, because requestWods sends that
 * type as the wod_type parameter. onPre starts the loading state. onCompletedAsync parses the
 * response into Workout objects and stores them. onCompleted then closes the load cycle and
 * notifies the TaskManager. Reads go straight to the repository, so they return whatever the last
 * successful parse stored.
 */
package com.allalio.goliazapp.activities.routines.data.remote;

import com.allalio.goliazapp.activities.routines.data.local.RoutinesRepository;
import com.allalio.goliazapp.activities.workout.models.Workout;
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

public class RoutinesManager extends BaseSessionManager<Workout> implements RequestTask.IRequestListener {
    /**
     * Routine type sent with the request; it stays 0 until setType is called.
     */
    int type;

    public RoutinesManager(DataManager.Initializer<Workout> initializer) {
        super(initializer);
        setClearIfNoListeners(true);
    }

    private void storeWorkouts(ArrayList<Workout> responseArrayList) {
        RoutinesRepository.INSTANCE.setItems(responseArrayList);
    }

    /**
     * Returns the repository's workout with this id, as resolved by RoutinesRepository.
     */
    public Workout getWorkout(long routineId) {
        return RoutinesRepository.INSTANCE.getItemWith(routineId);
    }

    public ArrayList<Workout> getWorkouts() {
        return RoutinesRepository.INSTANCE.getItems();
    }

    @Override
    public void onCompleted(int id, JSONObject data, int result) {
        // A non-zero result reports a failed load, but the finish calls and the task notification
        // below still run in every case.
        if(result != 0){
            failLoad();
        }

        // 42 is the request tag of the wods request
        if(id == RT.WOD_ROUTINE_GET){
            finishLoad(true);
        }

        finishLoading(true);

        TaskManager.notifyTaskFinish(data);
    }

    @Override
    public void onCompletedAsync(int id, JSONObject data) {
        // A null payload is ignored, so neither the base class nor the repository sees it.
        if (data == null) return;

        super.onCompletedAsync(data);

        if(id == RT.WOD_ROUTINE_GET) {
            try {
                Gson gson = new Gson();

                String dataString = data.getJSONArray("data").toString();
                // The TypeToken keeps the ArrayList<Workout> element type, so Gson builds Workout
                // objects rather than untyped maps.
                ArrayList<Workout> responseArrayList = gson.<ArrayList<Workout>>fromJson(dataString, new TypeToken<ArrayList<Workout>>(){}.getType());

                loadValues(responseArrayList);
                setLoadingObject(responseArrayList);

                //Store workout on a repository
                storeWorkouts(responseArrayList);

            } catch (JSONException e) {
                // If the data array is missing or malformed, the stack trace is printed and the
                // previous repository contents are kept.
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onLoad() {
        requestWods();
    }

    @Override
    public void onPre(int id) {
        startLoading(id);
    }

    public void requestWods(){
        // Registers the wait before the task is queued; the task is then moved to the front and
        // run immediately.
        waitAsync(RT.WOD_ROUTINE_GET);
        TaskManager.newTask(
                new RT(getContext(), RT.WOD_ROUTINE_GET).setRequestListener(this)
                        .setParams("wod_type", type), RT.WOD_ROUTINE_GET);

        TaskManager.prioritize(RT.WOD_ROUTINE_GET);
        TaskManager.executeNextTask();
    }

    public void setType(int type) {
        this.type = type;
    }
}
