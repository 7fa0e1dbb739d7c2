/*
 * Fetches the list of media videos from the server and keeps only the entries that have a
 * resource. A load or a refresh queues one RT task with TaskManager. onPre starts loading.
 * onCompletedAsync parses the "data" array with Gson, filters it and stores the result.
 * onCompleted then finishes the load and reports the task as finished to TaskManager.
 */
package com.allalio.goliazapp.profile.settings.manage_videos.data;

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

public class MediaVideoManager extends DataManager.Manager<Media> implements RequestTask.IRequestListener {


	public MediaVideoManager(DataManager.Initializer<Media> initializer) {
		super(initializer);
	}

	@Override
	protected void onLoad() {
		requestVideos();
	}

	public void requestVideos() {
		// 180 is the media videos request type
		waitAsync(180);
		RT task = new RT(getContext(), 180)
				.setRequestListener(this);

		TaskManager.newTask(task, 180);

		// The task is queued under its request type, and the queue is told to run right away
		// rather than waiting for another caller.
		TaskManager.executeNextTask();
	}


	private ArrayList<Media> getMediaWithResource(ArrayList<Media> media) {
		ArrayList<Media> mediaWithResource = new ArrayList<>();

		for (Media m : media) {
			// Entries whose resource string is empty are dropped, so each stored Media has
			// something to download or play.
			if (!m.resource.isEmpty()) {
				mediaWithResource.add(m);
			}
		}

		return mediaWithResource;
	}

	@Override
	public void onPre(int requestType) {
		// If the manager closed before the request started, no loading state is entered.
		if (isClosed()) {
			return;
		}
		startLoading(180);
	}

	@Override
	public void onCompleted(int requestType, JSONObject response, int resultCode) {
		if (resultCode != 0) {
			failLoad();
		}

		finishLoading(true);
		TaskManager.notifyTaskFinish(response);
	}

	@Override
	public void onCompletedAsync(int requestType, JSONObject response) {
		// A null response or a closed manager skips parsing entirely, and no values are replaced.
		if (response == null || isClosed())
			return;
		if (requestType == 180)
		{
			try {
				String json = response.getJSONArray("data").toString();
				Gson gson = new Gson();

				// Gson maps the array to Media objects through the TypeToken. The empty-resource
				// filter then runs before the list is stored.
				ArrayList<Media> mediaWithResource = getMediaWithResource(
						(ArrayList<Media>) gson.fromJson(json, new TypeToken<ArrayList<Media>>() {
						}.getType()));

				loadValues(mediaWithResource);
				setLoadingObject(mediaWithResource);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}


}
