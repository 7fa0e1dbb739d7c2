/*
 * Loads the athlete list by queuing a request task under id 160, moving it to the front of the
 * queue, starting it and then waiting asynchronously. The async callback parses the response's
 * "data" array with Gson into Athlete objects and stores them both in the field and as the
 * manager's loaded values. The main-thread callback then ends loading and tells TaskManager the
 * task has finished, so the next queued task can proceed.
 */
package com.allalio.goliazapp.premium.subscription.managers;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.premium.subscription.models.Athlete;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AthletesManager extends DataManager.Manager<Athlete> implements RequestTask.IRequestListener {

    ArrayList<Athlete> Athletes = new ArrayList<>();


    public void setAthletes(ArrayList<Athlete> athletes) {
        Athletes = athletes;
    }


    public AthletesManager(DataManager.Initializer<Athlete> initializer) {
        super(initializer);
        setClearIfNoListeners(true);
    }

    @Override
    protected void onLoad() {
        requestAthletes();
        waitAsync();
    }

    private void requestAthletes() {
        // The number 160 serves both as the request action and as the task id passed to
        // prioritize.
        TaskManager.newTask(new RT(getContext(), 160).setRequestListener(this), 160);
        TaskManager.prioritize(160);
        TaskManager.executeNextTask();
    }

    @Override
    public void onPre(int action) {

    }

    @Override
    public void onCompleted(int action, JSONObject response, int errorCode) {
        if (errorCode != 0) {
            failLoad();
        }

        if (action == 160) {

            finishLoad(true);

        }
        finishLoading(true);
        TaskManager.notifyTaskFinish(response);
    }

    @Override
    public void onCompletedAsync(int action, JSONObject response) {
        // Skips parsing once the manager is closed, so no late response can refill a closed
        // manager.
        if (!isClosed()) {
            if (response != null) {
                if (action == 160) {
                    try {
                        // If the response has no "data" key, nothing is stored and the previous
                        // list remains.
                        if (!response.has("data")) return;
                        Gson gson = new Gson();
                        // A TypeToken is needed because a plain class literal loses the generic
                        // type, and Gson would then not build Athlete elements.
                        ArrayList<Athlete> athletes = gson.fromJson(response.getJSONArray("data").toString(), new TypeToken<ArrayList<Athlete>>() {
                        }.getType());
                        setAthletes(athletes);
                        loadValues(athletes);
                        setLoadingCode(action);
                        setLoadingObject(athletes);


                    } catch (JSONException e) {
                        // Reached when "data" is not a JSON array; the list is left unchanged.
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    public ArrayList<Athlete> getAthletes() {
        return Athletes;
    }
}
