/*
 * Loads the list of Media audios through a request task with id 181 and stores the result in the
 * base manager. onLoad and requestAudios mark the manager as waiting, queue an RT task with this
 * object as its listener, then run the next queued task. The task's callbacks report loading
 * start, parse the JSON "data" array into values, and finish loading.
 */
package com.allalio.goliazapp.profile.activities.settings.manage_audios.data;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.profile.activities.settings.model.Media;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaAudioManager extends DataManager.Manager<Media> implements RequestTask.IRequestListener {

    public MediaAudioManager(DataManager.Initializer<Media> initializer) {
        super(initializer);
    }

    @Override
    protected void onLoad() {
        requestAudios();
    }

    public void requestAudios() {
        waitAsync(181);
        TaskManager.newTask(new RT(getContext(), 181).setRequestListener(this),181);
        TaskManager.executeNextTask();
    }

    @Override
    public void onPre(int requestId) {
        startLoading(181);
    }

    @Override
    public void onCompleted(int requestId, JSONObject json, int resultState) {
        // finishLoading and notifyTaskFinish below run for every result state, including after
        // failLoad.
        if (resultState != 0) {
            failLoad();
        }

        finishLoading(true);
        TaskManager.notifyTaskFinish(json);
    }

    @Override
    public void onCompletedAsync(int requestId, JSONObject json) {
        // A null response leaves the stored values as they were.
        if (json == null) return;

        if (requestId == 181) {
            // A closed manager does not take the parsed values.
            if (isClosed()) return;

            try {
                // Expects a top-level "data" array. A missing key throws JSONException, which is
                // only printed, so the old values stay.
                String mediaString = json.getJSONArray("data").toString();
                Gson gson = new Gson();
                // The TypeToken keeps the generic element type, so Gson builds Media objects
                // instead of plain maps.
                ArrayList<Media> musics = gson.fromJson(mediaString, new TypeToken<ArrayList<Media>>() {}.getType());
                loadValues(musics);
                setLoadingObject(musics);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
