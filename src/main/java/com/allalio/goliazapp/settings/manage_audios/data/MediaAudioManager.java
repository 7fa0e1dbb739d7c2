/*
 * Loads the list of audio media through the TaskManager queue and stores it in the
 * DataManager.Manager base class. requestAudios marks the request as pending, queues an RT task
 * whose listener is this manager, and starts the queue. onPre, onCompleted and onCompletedAsync
 * then report the loading state. The async callback parses the response's "data" array into Media
 * objects with Gson and loads them, unless the manager is closed.
 */
package com.allalio.goliazapp.settings.manage_audios.data;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.settings.model.Media;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaAudioManager extends DataManager.Manager<Media> implements RequestTask.IRequestListener {

    public MediaAudioManager(DataManager.Initializer<Media> initializer) {
        super(initializer);
    }

    // 181 is the request code of the audio list request
    public void requestAudios(){
        waitAsync(RT.MEDIA_AUDIOS_GET_ALL);
        // The same request code is used both for the task and as its queue key.
        TaskManager.newTask(new RT(getContext(), RT.MEDIA_AUDIOS_GET_ALL).setRequestListener(this), RT.MEDIA_AUDIOS_GET_ALL);
        TaskManager.executeNextTask();
    }

    /**
     * Loading the manager always starts a fresh request for the list.
     */
    @Override
    protected void onLoad() {
        requestAudios();
    }

    @Override
    public void onPre(int requestCode) {
        startLoading(RT.MEDIA_AUDIOS_GET_ALL);
    }

    @Override
    public void onCompleted(int requestCode, JSONObject object, int httpResult) {
        if(httpResult != 0){
            failLoad();
        }
        finishLoading(true);
        // Hands the response back to TaskManager once the loading state is updated.
        TaskManager.notifyTaskFinish(object);
    }

    @Override
    public void onCompletedAsync(int requestCode, JSONObject object) {
        // A null response is dropped without any change to the stored list.
        if(object == null) return;
        switch (requestCode){
            case RT.MEDIA_AUDIOS_GET_ALL:
                // A response that arrives after the manager has closed is ignored.
                if(isClosed()) return;
                try {
                    String res = object.getJSONArray("data").toString();
                    ArrayList<Media> mediaList = new Gson().fromJson(res, new TypeToken<ArrayList<Media>>(){}.getType());
                    loadValues(mediaList);
                    setLoadingObject(mediaList);
                } catch (JSONException e) {
                    // A response with no "data" array is only logged, and the stored list stays as
                    // it was.
                    e.printStackTrace();
                }
                break;
        }
    }

}
