/*
 * Loads the wods of one wod type from the server and passes the list to the session data store of
 * its base class. onLoad queues the request. The task then calls onPre, then onCompletedAsync,
 * which parses the reply with Gson. Last it calls onCompleted, which closes the load and reports
 * the task finished. The wod type must be set before loading, because it is read when the request
 * is built.
 */
package com.allalio.goliazapp.activities.routines.data;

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

public class RoutinesManager extends BaseSessionManager<Wod> implements RequestTask.IRequestListener
{
    /**
     * Sent as the wod_type request parameter; it stays 0 unless setType is called before
     * requestWods.
     */
    int type;

    public void setType(int type)
    {
        this.type = type;
    }

    public RoutinesManager(DataManager.Initializer<Wod> initializer)
    {
        super(initializer);
        this.setClearIfNoListeners(true);
    }

    @Override
    protected void onLoad()
    {
        this.requestWods();
    }

    public void requestWods()
    {
        waitAsync(RT.WOD_ROUTINE_GET);
        // One request code keys the wait, the queued task and the callback switches below, so all
        // of them must use the same constant.
        TaskManager.newTask(new RT(getContext(), RT.WOD_ROUTINE_GET).setRequestListener(this).setParams("wod_type", this.type), RT.WOD_ROUTINE_GET);
        TaskManager.prioritize(RT.WOD_ROUTINE_GET);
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
            case RT.WOD_ROUTINE_GET:
                finishLoad(true);
                break;
        }

        finishLoading(true);
        TaskManager.notifyTaskFinish(data);
    }

    @Override
    public void onCompletedAsync(int typeRequest, JSONObject data)
    {
        if (data == null)
            return;

        super.onCompletedAsync(data);

        switch (typeRequest)
        {
            case RT.WOD_ROUTINE_GET:
                try
                {
                    // getJSONArray throws JSONException when the reply has no data key or it is
                    // not an array; that case is printed and nothing is loaded.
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
