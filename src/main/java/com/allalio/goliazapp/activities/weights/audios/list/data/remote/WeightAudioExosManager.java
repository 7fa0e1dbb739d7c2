/*
 * Fetches the weight audio exercises from the server and keeps them in the WeightAudiosRepository
 * singleton, which getAudio and getAudios read. A load, through onLoad or requestWeightAudios,
 * queues a WEIGHT_AUDIO_EXO_GET task with exo_category 10, prioritizes it and runs the next task.
 * onCompletedAsync parses the response's data array with Gson, publishes the list and stores it.
 * onCompleted then ends the loading state and reports the finished task to TaskManager.
 */
package com.allalio.goliazapp.activities.weights.audios.list.data.remote;

import com.allalio.goliazapp.activities.audios.model.AudioExo;
import com.allalio.goliazapp.activities.weights.audios.list.data.local.WeightAudiosRepository;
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

public class WeightAudioExosManager extends BaseSessionManager<AudioExo> implements RequestTask.IRequestListener {

    public WeightAudioExosManager(DataManager.Initializer<AudioExo> initializer) {
        super(initializer);
        setClearIfNoListeners(false);
    }

    private void storeAudios(ArrayList<AudioExo> audioExosList) {
        WeightAudiosRepository.INSTANCE.setItems(audioExosList);
    }


    public AudioExo getAudio(long audioId) {
        return WeightAudiosRepository.INSTANCE.getItemWith(audioId);
    }

    public ArrayList<AudioExo> getAudios() {
        return WeightAudiosRepository.INSTANCE.getItems();
    }

    public void requestWeightAudios() {
        waitAsync(RT.WEIGHT_AUDIO_EXO_GET);

        RT request = (RT) new RT(getContext(),
                RT.WEIGHT_AUDIO_EXO_GET).setRequestListener(this).setParams("exo_category", 10);

        // The order matters: the task must be registered under this request code before prioritize
        // and executeNextTask refer to it.
        TaskManager.newTask(request, RT.WEIGHT_AUDIO_EXO_GET);
        TaskManager.prioritize(RT.WEIGHT_AUDIO_EXO_GET);
        TaskManager.executeNextTask();
    }


    @Override
    public void onPre(int requestCode) {
        startLoading(requestCode);
    }

    @Override
    public void onCompleted(int requestCode, JSONObject jsonObject, int statusCode) {
        // A nonzero status marks the load as failed, but the code still falls through to
        // finishLoad and finishLoading, so listeners are told the load ended either way.
        if (statusCode != 0) {
            failLoad();
        }
        if (requestCode == RT.WEIGHT_AUDIO_EXO_GET) {
            finishLoad(true);
        }

        finishLoading(true);
        // The response is handed to TaskManager only after the loading state has been closed.
        TaskManager.notifyTaskFinish(jsonObject);
    }

    @Override
    protected void onLoad() {
        requestWeightAudios();
    }

    @Override
    public void onCompletedAsync(int requestCode, JSONObject jsonObject) {
        // A null response is ignored, so nothing is parsed and the repository keeps whatever
        // audios it held before.
        if (jsonObject == null) return;
        super.onCompletedAsync(jsonObject);
        if (requestCode == RT.WEIGHT_AUDIO_EXO_GET) {
            try {
                JSONArray data = jsonObject.getJSONArray("data");
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<AudioExo>>() {
                }.getType();
                String dataString = data.toString();
                ArrayList<AudioExo> audios = gson.fromJson(dataString, listType);
                // The parsed list goes to loadValues, becomes the loading object and is written to
                // the repository. A missing or malformed data array throws JSONException, which is
                // only printed, so none of these three steps run.
                loadValues(audios);
                setLoadingObject(audios);
                storeAudios(audios);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
