/*
 * Loads the challenge status list through a queued request task and feeds the parsed result into
 * the values held by the base session manager. requestChallengeStatus sets the wait state, queues
 * an RT task with this object as its result and error listener, moves it to the front and runs the
 * next task. The response is parsed in onCompletedAsync, which replaces the stored values and
 * deletes cached audios of closed challenges. onCompleted then finishes the load state and passes
 * the response to TaskManager.
 */
package com.allalio.goliazapp.training.data;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.session.data.manager.BaseSessionManager;
import com.allalio.goliazapp.settings.model.MediaCache;
import com.allalio.goliazapp.training.models.ChallengeStatus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeStatusManager extends BaseSessionManager<ChallengeStatus> implements RequestTask.IRequestListener, RequestTask.ITimeoutListener {

    /**
     * Besides passing the initializer up, turns off the base class's clear-if-no-listeners option
     * for this manager.
     */
    public ChallengeStatusManager(DataManager.Initializer<ChallengeStatus> initializer) {
        super(initializer);
        setClearIfNoListeners(false);
    }

    /**
     * Deletes every cached audio for each challenge whose is_close() is true, keyed by its id cast
     * to int; open challenges keep their audios, and an empty list does nothing.
     */
    private void checkAudios(ArrayList<ChallengeStatus> statuses) {
        MediaCache mediaCache = new MediaCache(getContext());
        for (ChallengeStatus status : statuses) {
            if (status.is_close())
                mediaCache.deleteAllChallengeAudios((int) status.getId());
        }
    }

    @Override
    public void onCompleted(int idRequest, JSONObject object, int errorCode) {
        // failLoad does not return early, so a nonzero errorCode still goes on to finishLoad and
        // finishLoading below.
        if (errorCode != 0)
            failLoad();
        // Only the challenge status request calls finishLoad(true); other ids only reach
        // finishLoading and the notify.
        if (idRequest == RT.CHALLENGE_STATUS)
            finishLoad(true);

        finishLoading(true);
        // The response object, which may be null, is handed on as is.
        TaskManager.notifyTaskFinish(object);
    }

    @Override
    public void onCompletedAsync(int idRequest, JSONObject object) {
        // A null response stops here, before the base class sees it.
        if (object == null)
            return;

        super.onCompletedAsync(object);

        if (idRequest == RT.CHALLENGE_STATUS) {
            try {
                // Checked inside the parse branch, so a manager closed while the request ran keeps
                // its old values.
                if (isClosed())
                    return;

                JSONArray data = object.getJSONArray("data");
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                // ChallengeStatus elements from the array.
                ArrayList<ChallengeStatus> challenges = new Gson().fromJson(data.toString(), new TypeToken<ArrayList<ChallengeStatus>>() {
                }.getType());
                // Clearing first makes the new response replace the stored statuses rather than
                // add to them; if getJSONArray throws above, this never runs and the old values
                // remain.
                clearValues();
                setLoadingObject(challenges);
                loadValues(challenges);

                // Runs after the new values are stored, using the same parsed list.
                checkAudios(challenges);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onLoad() {
        // Each load started by the base class sends a fresh request.
        requestChallengeStatus();
    }

    @Override
    public void onPre(int idRequest) {
        // The loading state starts with the request id only while the manager is open.
        if (!isClosed())
            startLoading(idRequest);
    }

    @Override
    public void onTimeout(int idRequest) {
        super.onTimeout(idRequest);
    }

    public void requestChallengeStatus() {
        if (isClosed())
            return;

        // The wait state is set before the task is queued, so it is already in effect when the
        // task's callbacks arrive.
        waitAsync(RT.CHALLENGE_STATUS);

        TaskManager.newTask(new RT(getContext(), RT.CHALLENGE_STATUS)
                .setErrorListener(this)
                .setRequestListener(this), RT.CHALLENGE_STATUS, 100);
        // Prioritizing before executeNextTask lets this request run ahead of tasks already in the
        // queue.
        TaskManager.prioritize(RT.CHALLENGE_STATUS);
        TaskManager.executeNextTask();
    }
}
