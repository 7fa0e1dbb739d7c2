/*
 * Loads the list of video media from the server into this data manager. onLoad starts an RT
 * request, and the listener callbacks report the loading state around it: onPre starts loading,
 * onCompleted finishes it and reports the response to TaskManager. Parsing happens in
 * onCompletedAsync, which turns the response's "data" array into Media objects with Gson and keeps
 * only entries whose resource is set. The kept list becomes the manager's values and the loading
 * object.
 */
package com.allalio.goliazapp.settings.manage_videos.data;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.settings.model.Media;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaVideoManager extends DataManager.Manager<Media> implements RequestTask.IRequestListener {

    public MediaVideoManager(DataManager.Initializer<Media> initializer) {
        super(initializer);
    }

    /**
     * Returns a new list with only the items whose resource is neither null nor empty, in input
     * order; a null input gives an empty list, never null. E.g. items with resources "a", "" and
     * null keep only the first.
     */
    private ArrayList<Media> getMediaWithResource(ArrayList<Media> mediaList){
        ArrayList<Media> mediaWithResource = new ArrayList<>();
        if(mediaList != null){
            for(Media media : mediaList){
                if(media.resource != null && !media.resource.isEmpty()){
                    mediaWithResource.add(media);
                }
            }
        }
        return mediaWithResource;
    }

    @Override
    protected void onLoad() {
        requestVideos();
    }

    /**
     * Marks the request as awaited, queues one RT task under the same code with this manager as
     * listener, then asks TaskManager to run the next task; the presenter also calls this directly
     * for pull-to-refresh.
     */
    public void requestVideos(){
        waitAsync(RT.MEDIA_VIDEOS_GET_ALL);
        TaskManager.newTask(new RT(getContext(), RT.MEDIA_VIDEOS_GET_ALL).setRequestListener(this), RT.MEDIA_VIDEOS_GET_ALL);
        TaskManager.executeNextTask();
    }

    @Override
    public void onPre(int i) {
        // Skipped once the manager is closed, so no loading state starts for a closed manager.
        if(isClosed()) return;
        startLoading(RT.MEDIA_VIDEOS_GET_ALL);
    }

    @Override
    public void onCompleted(int requestCode, JSONObject response, int httpResult) {
        // A non-zero httpResult marks the load as failed, but finishLoading still runs in both
        // cases.
        if(httpResult != 0){
            failLoad();
        }
        finishLoading(true);
        TaskManager.notifyTaskFinish(response);
    }

    @Override
    public void onCompletedAsync(int requestCode, JSONObject response) {
        // A null response or a closed manager leaves the current values unchanged.
        if(response == null || isClosed()) return;
        switch (requestCode){
            case RT.MEDIA_VIDEOS_GET_ALL:
                try {
                    // A missing or non-array "data" key throws JSONException, which is only
                    // printed, so the values stay as they were.
                    JSONArray jsonArray = response.getJSONArray("data");
                    String json = jsonArray.toString();
                    Gson gson = new Gson();
                    // TypeToken keeps the generic ArrayList<Media> type so Gson builds Media
                    // objects rather than untyped maps.
                    Type listType = new TypeToken<ArrayList<Media>>(){}.getType();
                    ArrayList<Media> mediaList = gson.fromJson(json, listType);
                    mediaList = getMediaWithResource(mediaList);
                    loadValues(mediaList);
                    setLoadingObject(mediaList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
