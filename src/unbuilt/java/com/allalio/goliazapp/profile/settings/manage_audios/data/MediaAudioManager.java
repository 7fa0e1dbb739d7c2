/*
 * Loads the audio media list through a queued request and stores the parsed result in the
 * DataManager base, where attached listeners can pick it up. onLoad and requestAudios start the
 * same request under id 181. onPre reports the start of loading and onCompleted reports its end.
 * onCompletedAsync turns the response's data array into Media objects and stores them as both the
 * values and the loading object.
 */
package com.allalio.goliazapp.profile.settings.manage_audios.data;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.profile.settings.model.Media;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaAudioManager extends DataManager.Manager<Media> implements RequestTask.IRequestListener {

    public MediaAudioManager(DataManager.Initializer<Media> extractor) {
        super(extractor);
    }

    @Override
    protected void onLoad() {
        requestAudios();
    }

    /**
     * The same id 181 goes to waitAsync, the task and the queue, and
     * SettingsAudioPresenter.onFinishLoading matches on it to read the result.
     */
    public void requestAudios() {
        waitAsync(181);
        RT t = new RT(getContext(), 181);
        t.setRequestListener(this);
        TaskManager.newTask(t, 181);
        TaskManager.executeNextTask();
    }

    @Override
    public void onPre(int requestId) {
        startLoading(181);
    }

    @Override
    public void onCompleted(int requestId, JSONObject response, int errorNo) {
        if (errorNo != 0) {
            failLoad();
        }
        finishLoading(true);
        // TaskManager is notified on both the error and success paths, with the raw response.
        TaskManager.notifyTaskFinish(response);
    }

    @Override
    public void onCompletedAsync(int requestId, JSONObject response) {
        if (response == null) return;
        if (requestId == 181) {
            // If the manager was closed while the request ran, the result is dropped unparsed.
            if (isClosed()) return;
            try {
                // Only the "data" array is read; a missing key throws JSONException, which is
                // printed, and the stored values stay as they were.
                String listDat = response.getJSONArray("data").toString();
                Gson gson = new Gson();
                ArrayList<Media> dataStuff = gson.fromJson(listDat, new TypeToken<ArrayList<Media>>() {
                }.getType());
                loadValues(dataStuff);
                setLoadingObject(dataStuff);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
