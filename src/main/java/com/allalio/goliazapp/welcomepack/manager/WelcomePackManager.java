/*
 * Loads the welcome pack from the server through the app's task queue and keeps it as session data
 * for listeners such as the presenter. requestWelcomePack marks the request as pending, queues it
 * with this manager as listener and starts it ahead of other tasks. The parsed result reaches the
 * base manager in onCompletedAsync, and onCompleted then ends the load, failing it on a nonzero
 * status, and reports the finished task back to TaskManager.
 */
package com.allalio.goliazapp.welcomepack.manager;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.session.data.manager.BaseSessionManager;
import com.allalio.goliazapp.welcomepack.model.WelcomePack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomePackManager extends BaseSessionManager<WelcomePack.Response> implements RequestTask.IRequestListener, RequestTask.ITimeoutListener {
    public WelcomePackManager(DataManager.Initializer<WelcomePack.Response> initializer) {
        super(initializer);
        // Passed false so the base manager's clear-when-no-listeners behaviour is switched off for
        // this data.
        setClearIfNoListeners(false);
    }

    @Override
    protected void onLoad() {
        requestWelcomePack();
    }

    public void requestWelcomePack() {
        // Marks the request as pending before the task exists, so the wait is registered before
        // any callback can arrive.
        waitAsync(RT.WELCOME_PACK_GET);

        TaskManager.newTask(new RT(getContext(), RT.WELCOME_PACK_GET)
                .setRequestListener(this), RT.WELCOME_PACK_GET);
        // Moves the request to the front of the queue before execution starts, so it runs ahead of
        // tasks already waiting.
        TaskManager.prioritize(RT.WELCOME_PACK_GET);
        TaskManager.executeNextTask();
    }

    @Override
    public void onPre(int requestId) {
        startLoading(requestId);
    }

    @Override
    public void onCompletedAsync(int requestId, JSONObject response) {
        // A null body loads nothing; onCompleted still ends the load.
        if (response == null) return;

        switch (requestId) {
            case RT.WELCOME_PACK_GET:
                try {
                    // Only the "data" object is parsed; for a body {"data":{"id":1,"items":[...]}}
                    // Gson fills one Response with id 1 and its items.
                    String json = response.getJSONObject("data").toString();
                    WelcomePack.Response welcomePackResponse = new Gson().fromJson(json, new TypeToken<WelcomePack.Response>() {
                    }.getType());
                    loadValue(welcomePackResponse);
                    setLoadingObject(welcomePackResponse);
                } catch (JSONException e) {
                    // A missing "data" key is printed and nothing is loaded for this request.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onCompleted(int requestId, JSONObject fullResponse, int status) {
        // Any status other than 0 fails the load, but finishLoad and notifyTaskFinish below still
        // run, so the load always ends and the task is always reported.
        if (status != 0) {
            failLoad();
        }

        finishLoad(true);
        TaskManager.notifyTaskFinish(fullResponse);
    }

    @Override
    public void onTimeout(int requestId) {
        super.onTimeout(requestId);
    }
}
