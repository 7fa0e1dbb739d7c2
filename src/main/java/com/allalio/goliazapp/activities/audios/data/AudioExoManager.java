/*
 * Fetches audio exercises through a request task and keeps them as session values that can be
 * looked up by name. requestActivityAudio queues an EXO_AUDIOS_GET task with this manager as
 * listener, and onLoad triggers that request. onPre marks loading. onCompletedAsync then parses
 * the response's data array with Gson into AudioExo values. Finally, onCompleted settles the load
 * state and notifies TaskManager.
 */
package com.allalio.goliazapp.activities.audios.data;

import com.allalio.goliazapp.activities.audios.model.AudioExo;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.session.data.manager.BaseSessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioExoManager extends BaseSessionManager<AudioExo> implements RequestTask.IRequestListener {

    public AudioExoManager(DataManager.Initializer<AudioExo> initializer) {
        super(initializer);
        // Turns off clearing of the stored values when there are no listeners.
        setClearIfNoListeners(false);
    }

    public AudioExo getAudioBy(String audioName) {
        // Linear scan that returns the first value whose name equals audioName, or null when no
        // value matches.
        for (AudioExo audioExo : getValues()) {
            if (audioExo.getAudioName().equals(audioName)) {
                return audioExo;
            }
        }
        return null;
    }

    @Override
    public void onCompleted(int i, JSONObject jsonObject, int resultCode) {
        // A nonzero result code marks the load as failed, but the finish and notify steps below
        // still run.
        if (resultCode != 0) {
            failLoad();
        }
        if (i == RT.EXO_AUDIOS_GET) {
            finishLoad(true);
        }
        finishLoading(true);
        TaskManager.notifyTaskFinish(jsonObject);
    }

    @Override
    public void onCompletedAsync(int i, JSONObject jsonObject) {
        // A null response stops here, before it reaches the base async handler.
        if (jsonObject == null) {
            return;
        }
        super.onCompletedAsync(jsonObject);

        if (i == RT.EXO_AUDIOS_GET) {
            try {
                // A manager that is already closed discards the response without storing anything.
                if (isClosed()) {
                    return;
                }
                // A missing "data" array throws JSONException, which marks the load failed; the
                // stored values stay unchanged.
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                String jsonString = jsonArray.toString();

                Gson gson = new Gson();

                // An anonymous TypeToken subclass keeps the ArrayList<AudioExo> element type that
                // erasure would otherwise lose, so Gson builds AudioExo objects.
                final Type audioExoListType = new TypeToken<ArrayList<AudioExo>>(){}.getType();

                ArrayList<AudioExo> audioExos = gson.fromJson(jsonString, audioExoListType);
                loadValues(audioExos);
                setLoadingObject(audioExos);
            } catch (JSONException e) {
                e.printStackTrace();
                failLoad();
            }
        }
    }

    @Override
    protected void onLoad() {
        requestActivityAudio();
    }

    @Override
    public void onPre(int i) {
        startLoading(i);
    }

    public void requestActivityAudio() {
        // The wait is registered before the task is queued, so the manager is already waiting when
        // the response arrives.
        waitAsync(RT.EXO_AUDIOS_GET);
        TaskManager.newTask(
                new RT(getContext(), RT.EXO_AUDIOS_GET)
                        .setRequestListener(this)
                        .setParams("exo_category", Integer.valueOf(1)),
                RT.EXO_AUDIOS_GET);
        // Prioritizing the task moves it ahead of other queued tasks, and executeNextTask then
        // starts it right away.
        TaskManager.prioritize(RT.EXO_AUDIOS_GET);
        TaskManager.executeNextTask();
    }
}
