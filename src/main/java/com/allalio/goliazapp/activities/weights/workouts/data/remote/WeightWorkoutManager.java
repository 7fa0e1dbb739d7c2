/*
 * Fetches the weight workouts from a remote request, turns the response's "data" array into
 * Workout objects with Gson and stores them in the shared WeightWodsRepository, where getWod and
 * getWods read them. A load starts either from the base class through onLoad or directly through
 * requestWorkout, which queues a request task that reports back to this manager. The response is
 * parsed in onCompletedAsync; onCompleted then closes the load, which is the point where listeners
 * can read the stored list, and tells the task manager the task is done.
 */
package com.allalio.goliazapp.activities.weights.workouts.data.remote;

import com.allalio.goliazapp.activities.weights.workouts.data.local.WeightWodsRepository;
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

public class WeightWorkoutManager extends BaseSessionManager<Workout> implements RequestTask.IRequestListener {

    /**
     * Same id as RT.WEIGHT_WORKOUT_EXO_GET, which is the id listeners such as the list presenter
     * receive when this load finishes.
     */
    private static final int REQUEST_WODS = RT.WEIGHT_WORKOUT_EXO_GET;

    public WeightWorkoutManager(DataManager.Initializer<Workout> initializer) {
        super(initializer);
        setClearIfNoListeners(false);
    }

    private void storeWods(ArrayList<Workout> wods) {
        WeightWodsRepository.INSTANCE.setItems(wods);
    }

    /**
     * Reads only from the repository, so it finds a workout only after a response has been parsed
     * and stored.
     */
    public Workout getWod(long wodId) {
        return WeightWodsRepository.INSTANCE.getItemWith(wodId);
    }

    public ArrayList<Workout> getWods() {
        return WeightWodsRepository.INSTANCE.getItems();
    }

    @Override
    protected void onLoad() {
        requestWorkout();
    }

    @Override
    public void onCompleted(int requestId, JSONObject jsonData, int erroCode) {

        if (erroCode != 0) {
            failLoad();
        }

        switch (requestId) {
            case REQUEST_WODS:
                finishLoad(true);
                break;
        }

        finishLoading(true);

        TaskManager.notifyTaskFinish(jsonData);
    }

    @Override
    public void onPre(int requestId) {
        startLoading(requestId);
    }

    @Override
    public void onCompletedAsync(int requestId, JSONObject jsonData) {

        // With no response body nothing is parsed or stored, and the repository keeps whatever
        // list it held before.
        if (jsonData == null) {
            return;
        }

        super.onCompletedAsync(jsonData);

        switch (requestId) {
            case REQUEST_WODS:
                try {
                    // getJSONArray throws JSONException when "data" is missing or not an array;
                    // the catch below then leaves the repository unchanged.
                    JSONArray jsonArray = jsonData.getJSONArray("data");
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic type ArrayList<Workout>,
                    // which erasure would otherwise lose, so Gson builds Workout elements.
                    ArrayList<Workout> workouts = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<Workout>>(){}.getType());
                    // The same list object goes to the base class's values, the loading object
                    // handed to listeners, and the repository.
                    loadValues(workouts);
                    setLoadingObject(workouts);
                    storeWods(workouts);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void requestWorkout() {
        waitAsync(REQUEST_WODS);

        // The request carries "wod_type" set to 10 and names this manager as its listener, so its
        // results come back to onPre, onCompletedAsync and onCompleted.
        TaskManager.newTask(new RT(getContext(), REQUEST_WODS)
                .setRequestListener(this)
                .setParams("wod_type", 10), REQUEST_WODS);
        // Moving the task to the front before running the next task makes this request run ahead
        // of anything already queued.
        TaskManager.prioritize(REQUEST_WODS);
        TaskManager.executeNextTask();
    }
}
