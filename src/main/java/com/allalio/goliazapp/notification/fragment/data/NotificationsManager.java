/*
 * Fetches the user's notifications from the server one page per request and feeds them into the
 * shared DataManager machinery. onLoad asks for offset 0, and getNotificationsFromServer queues a
 * request task with this manager as its listener, moves that task to the front of the queue and
 * runs the queue. onCompletedAsync turns the response's data array into NotificationItem objects
 * and stores them as values and as the loading object. onCompleted marks a failed load on a
 * nonzero code, finishes loading and reports the task as finished to TaskManager.
 */
package com.allalio.goliazapp.notification.fragment.data;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.notification.NotificationItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsManager extends DataManager.Manager<NotificationItem> implements RequestTask.IRequestListener {
    public NotificationsManager(DataManager.Initializer<NotificationItem> initializer) {
        super(initializer);
        setClearIfNoListeners(true);
    }

    @Override
    protected void onLoad() {
        getNotificationsFromServer(0);
    }

    /**
     * The argument is an item offset, not a page number: offset 24 gives 24 / 12 + 1 = page 3, and
     * offset 15 rounds down to page 2 by integer division.
     */
    public void getNotificationsFromServer(int offset) {
        waitAsync(RT.PROFILE_GET_NOTIFICATIONS);
        // the server pages notifications 12 at a time, starting at page 1
        TaskManager.newTask(new RT(getContext(), RT.PROFILE_GET_NOTIFICATIONS)
                .setRequestListener(this)
                .setParams("page", offset / 12 + 1), RT.PROFILE_GET_NOTIFICATIONS);
        // The new request is moved ahead of anything already queued before the queue is advanced,
        // so it runs next.
        TaskManager.prioritize(RT.PROFILE_GET_NOTIFICATIONS);
        TaskManager.executeNextTask();
    }

    @Override
    public void onPre(int requestId) {
        startLoading(requestId);
    }

    @Override
    public void onCompleted(int requestId, JSONObject response, int code) {
        // A nonzero code only adds the failure mark; finishLoading runs with the same code in both
        // cases.
        if(code != 0){
            failLoad();
        }

        finishLoading(code);
        TaskManager.notifyTaskFinish(response);
    }

    @Override
    public void onCompletedAsync(int requestId, JSONObject response) {
        if (response == null) return;

        if (requestId == RT.PROFILE_GET_NOTIFICATIONS) {
            try {
                // Only the data array is read and handed to Gson as JSON text; a response without
                // that key throws JSONException, which is printed, and no values are loaded.
                String json = response.getJSONArray("data").toString();
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // NotificationItem objects instead of plain maps.
                ArrayList<NotificationItem> list = new Gson().fromJson(json, new TypeToken<ArrayList<NotificationItem>>() {
                }.getType());
                loadValues(list);
                // The page just parsed is also kept as the loading object.
                setLoadingObject(list);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
