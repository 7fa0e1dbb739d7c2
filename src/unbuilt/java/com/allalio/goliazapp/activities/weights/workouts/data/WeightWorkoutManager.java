/*
 * Fetches the wods of one fixed wod type and passes the parsed list to the session data store of
 * its base class. onLoad is the only caller of the private request method. The task then calls
 * onPre, then onCompletedAsync to parse the reply's data array with Gson, then onCompleted to
 * close the load and report the task finished to TaskManager.
 */
package com.allalio.goliazapp.activities.weights.workouts.data;

import com.allalio.goliazapp.activities.workout.models.Wod;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.session.data.manager.BaseSessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WeightWorkoutManager extends BaseSessionManager<Wod> implements RequestTask.IRequestListener {

    public WeightWorkoutManager(DataManager.Initializer<Wod> initializer) {
        super(initializer);
        // The flag is false here, as in the audio exercise manager, and unlike the routines
        // manager.
        this.setClearIfNoListeners(false);
    }

    @Override
    protected void onLoad() {
        this.requestWorkout();
    }

    private void requestWorkout()
    {
        waitAsync(RT.WEIGHT_WORKOUT_EXO_GET);
        // The wod type is the fixed value 10, not a field, so this manager always asks for the
        // same list.
        TaskManager.newTask(new RT(getContext(), RT.WEIGHT_WORKOUT_EXO_GET).setRequestListener(this).setParams("wod_type", 10), RT.WEIGHT_WORKOUT_EXO_GET);
        TaskManager.prioritize(RT.WEIGHT_WORKOUT_EXO_GET);
        TaskManager.executeNextTask();
    }

    @Override
    public void onPre(int typeRequest)
    {
        startLoading(typeRequest);
    }

    @Override
    public void onCompleted(int typeRequest, JSONObject data, int responseCode)
    {
        if(responseCode != 0)
        {
            failLoad();
        }

        switch (typeRequest)
        {
            case RT.WEIGHT_WORKOUT_EXO_GET:
                finishLoad(true);
                break;
        }

        finishLoading(true);
        TaskManager.notifyTaskFinish(data);
    }

    @Override
    public void onCompletedAsync(int typeRequest, JSONObject data)
    {
        // A null reply returns before the base class call and before any values are loaded.
        if (data == null)
            return;

        super.onCompletedAsync(data);

        switch (typeRequest)
        {
            case RT.WEIGHT_WORKOUT_EXO_GET:
                try
                {
                    // If data is missing or is not an array, JSONException is printed and the
                    // stored values are not updated by this reply.
                    String wods = data.getJSONArray("data").toString();
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<Wod>>(){}.getType();
                    ArrayList<Wod> values = gson.fromJson(wods, listType);

                    loadValues(values);
                    setLoadingObject(values);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;
        }
    }
}
