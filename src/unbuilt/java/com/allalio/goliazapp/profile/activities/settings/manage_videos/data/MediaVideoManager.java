/*
 * Fetches the media list from the server and keeps only entries whose video resource is non-empty.
 * onLoad and requestVideos both queue an RT task under code 180 with TaskManager and start it. The
 * listener callbacks then do the work: onPre starts loading, onCompletedAsync parses the "data"
 * array with Gson, filters it and stores it through loadValues and setLoadingObject, and
 * onCompleted ends loading and reports the task as finished to TaskManager.
 */
package com.allalio.goliazapp.profile.activities.settings.manage_videos.data;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.profile.activities.settings.model.Media;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaVideoManager extends DataManager.Manager<Media> implements RequestTask.IRequestListener {

    public MediaVideoManager(DataManager.Initializer<Media> initializer) {
        super(initializer);
    }

    @Override
    protected void onLoad() {
        requestVideos();
    }

    public void requestVideos() {
        // The same code 180 is used for the wait, the task and the loading calls, and the
        // presenter acts only on finishes that come with from 180.
        waitAsync(180);
        TaskManager.newTask(new RT(getContext(), 180).setRequestListener(this), 180);
        TaskManager.executeNextTask();
    }

    // Keeps only the media that have a video resource
    private ArrayList<Media> getMediaWithResource(ArrayList<Media> medias) {
        // A new list is built and the server order is kept, so resources "", "a.mp4" and "b.mp4"
        // give a two-item list holding the last two.
        ArrayList<Media> mediaToReturn = new ArrayList<>();

        for (Media media : medias) {
            if (!media.getResource().isEmpty()) {
                mediaToReturn.add(media);
            }
        }

        return mediaToReturn;
    }

    @Override
    public void onPre(int from) {
        startLoading(180);
    }

    @Override
    public void onCompleted(int from, JSONObject result, int reason) {
        // A non-zero reason marks the load as failed. In both cases loading is still finished and
        // the task is still reported below.
        if (reason != 0) {
            failLoad();
        }

        finishLoading(true);
        TaskManager.notifyTaskFinish(result);
    }

    @Override
    public void onCompletedAsync(int from, JSONObject json) {
        // Nothing is stored when there is no response or the manager was closed in the meantime.
        if (json == null || isClosed()) {
            return;
        }

        if (from == 180) {
            try {
                // A missing or non-array "data" key throws JSONException, which is caught below,
                // so loadValues is never reached and the stored values stay as they were.
                String mediaJson = json.getJSONArray("data").toString();
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic ArrayList<Media> type, which
                // Gson needs to build Media elements.
                Type collectionType = new TypeToken<ArrayList<Media>>() {}.getType();
                ArrayList<Media> mediaFromServer = gson.fromJson(mediaJson, collectionType);
                mediaFromServer = getMediaWithResource(mediaFromServer);

                loadValues(mediaFromServer);
                setLoadingObject(mediaFromServer);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
