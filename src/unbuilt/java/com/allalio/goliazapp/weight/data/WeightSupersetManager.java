/*
 * Loads the user's weight workouts through the shared TaskManager queue and groups them into three
 * sections by workout type. It follows the same request path as the exercise manager, with three
 * differences: its task is moved to the front of the queue, onPre reports the start of loading,
 * and its values are kept when no listener is attached. Parsed workouts come from the response's
 * "data" array in onCompletedAsync. onCompleted marks the load finished and then returns the
 * response to TaskManager. getSectionData builds a fresh section list from the current values on
 * every call.
 */
package com.allalio.goliazapp.weight.data;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.weight.model.SectionWeight;
import com.allalio.goliazapp.weight.model.WeightWorkout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WeightSupersetManager extends DataManager.Manager<WeightWorkout> implements
        RequestTask.IRequestListener {

    public WeightSupersetManager(DataManager.Initializer<WeightWorkout> initializer) {
        super(initializer);
        //specify the SupersetManager should NOT clear the data if there is no attached listener to it.
        setClearIfNoListeners(false);
    }

    @Override
    protected void onInit() {
        // On init, the current params are re-applied through the base class's onParamsChanged.
        onParamsChanged(getParams());
    }

    @Override
    protected void onLoad() {
        requestWorkoutExos();
    }

    public void requestWorkoutExos() {

        // 100: workout weight exercises request
        waitAsync(RT.WEIGHT_WORKOUT_GET);

        TaskManager.newTask(new RT(getContext(), RT.WEIGHT_WORKOUT_GET)
                .setRequestListener(this), RT.WEIGHT_WORKOUT_GET);
        // Calling prioritize after newTask moves this task ahead of tasks already waiting, so
        // executeNextTask picks it first.
        TaskManager.prioritize(RT.WEIGHT_WORKOUT_GET);
        TaskManager.executeNextTask();
    }

    public ArrayList<SectionWeight> getSectionData() {
        // With no values the result is an empty list, not three empty sections.
        if (getValues().isEmpty()) return new ArrayList<>();
        // The double-brace initializer creates an anonymous ArrayList subclass holding sections 1,
        // 2 and 3, in that order.
        ArrayList<SectionWeight> sectionData = new ArrayList<SectionWeight>() {
            {
                add(new SectionWeight(getContext(), 1));
                add(new SectionWeight(getContext(), 2));
                add(new SectionWeight(getContext(), 3));
            }
        };

        for (WeightWorkout weightWorkout : getValues()) {
            // type_workout is 1-based, so a workout with type 3 goes into index 2; any type
            // outside 1 to 3 throws IndexOutOfBoundsException.
            sectionData.get(weightWorkout.type_workout - 1).getItems().add(weightWorkout);
        }

        return sectionData;

    }

    @Override
    public void onPre(int i) {
        // The request code from onPre is forwarded, so listeners get onStartLoading with that id.
        startLoading(i);
    }

    @Override
    public void onCompleted(int requestCode, JSONObject response, int responseCode) {

        if (responseCode != 0) {
            // After failLoad there is no return, so finishLoad, finishLoading and notifyTaskFinish
            // still run.
            failLoad();
        }

        switch (requestCode) {
            case RT.WEIGHT_WORKOUT_GET:
            // Both request codes end the load here; any other code skips finishLoad but still
            // reaches finishLoading.
            case RT.WEIGHT_EXO_GET: {
                finishLoad(true);
                break;
            }
        }
        finishLoading(true);

        TaskManager.notifyTaskFinish(response);
    }

    @Override
    public void onCompletedAsync(int requestCode, JSONObject response) {

        if (null == response) return;

        switch (requestCode) {
            case RT.WEIGHT_WORKOUT_GET:
                try {
                    String jsonRep = response.getJSONArray("data").toString();

                    Gson gson = new Gson();
                    ArrayList<WeightWorkout> weightWorkouts =
                            gson.fromJson(jsonRep, new TypeToken<ArrayList<WeightWorkout>>() {}.getType());

                    // The parsed workouts replace the values and are also stored as the loading
                    // object.
                    loadValues(weightWorkouts);
                    setLoadingObject(weightWorkouts);
                } catch (JSONException e) {
                    e.printStackTrace();
                    failLoad();
                }
                break;

        }

    }
}
