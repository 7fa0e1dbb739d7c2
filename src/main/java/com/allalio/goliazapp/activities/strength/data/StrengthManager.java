/*
 * Fetches the strength exercise list through a queued request and stores it in the base session
 * manager. onLoad starts the fetch with id EXO_STRENGTH_GET, and this class is the request's
 * listener. onCompletedAsync parses and stores the data, and onCompleted then ends the loading
 * state whether or not the fetch failed. loadUpdatedValue pushes one changed exercise into the
 * same store.
 */
package com.allalio.goliazapp.activities.strength.data;

import com.allalio.goliazapp.activities.strength.model.StrengthExo;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.session.data.manager.BaseSessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class StrengthManager extends BaseSessionManager<StrengthExo> implements RequestTask.IRequestListener {

    public StrengthManager(DataManager.Initializer<StrengthExo> initializer) {
        super(initializer);
        setClearIfNoListeners(false);
    }

    public void loadUpdatedValue(StrengthExo strengthExo){
        loadValue(strengthExo);
    }

    @Override
    protected void onLoad() {
        requestStrengthExos();
    }


    public void requestStrengthExos(){
        waitAsync(RT.EXO_STRENGTH_GET);
        TaskManager.newTask(new RT(getContext(), RT.EXO_STRENGTH_GET)
                        .setRequestListener(this),
                RT.EXO_STRENGTH_GET);
        // The task is queued, moved to the front and started at once, so this load does not wait
        // behind other queued tasks.
        TaskManager.prioritize(RT.EXO_STRENGTH_GET);
        TaskManager.executeNextTask();
    }

    @Override
    public void onPre(int id) {
        if(!isClosed())startLoading(id);
    }

    @Override
    public void onCompleted(int id, JSONObject response, int errorCode) {
        // An error code marks the load as failed, but loading is still finished and TaskManager is
        // still notified with the response.
        if (errorCode != 0) failLoad();
        finishLoading(true);
        TaskManager.notifyTaskFinish(response);
    }

    @Override
    public void onCompletedAsync(int id, JSONObject response) {
        // A null response stores nothing; onCompleted then judges the outcome only by errorCode.
        if (response == null) return;
        super.onCompletedAsync(response);

        switch (id) {
            case RT.EXO_STRENGTH_GET:
                try {
                    String data = response.getJSONArray("data").toString();
                    ArrayList<StrengthExo> strengthExos = new Gson().fromJson(data, new TypeToken<ArrayList<StrengthExo>>() {}.getType());
                    // The list is sorted by StrengthExo's own ordering before storing, so
                    // consumers receive it in that order.
                    Collections.sort(strengthExos);
                    loadValues(strengthExos);
                    setLoadingObject(strengthExos);
                } catch (JSONException e) {
                    e.printStackTrace();
                    failLoad();
                }
                break;
        }
    }
}
