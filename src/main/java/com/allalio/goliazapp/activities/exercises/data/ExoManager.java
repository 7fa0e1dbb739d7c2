/*
 * Keeps the exercise list for a data manager and loads it either from a JSON string stored through
 * SPM under "KEY_EXOS" or from an RT.EXO_GET request. onParamsChanged reads the first parameter
 * into mLoadFromCache, and onLoad uses that flag to choose runAsync, which leads to onRunAsync
 * parsing the stored string, or requestExos. For a network response, onCompletedAsync stores the
 * "data" array under the same key, parses it into Exercise objects and pushes the "equipments"
 * array into the shared EquipmentRepository. onCompleted then closes out the load, and the
 * category lookups filter whatever values are loaded.
 */
package com.allalio.goliazapp.activities.exercises.data;

import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.pt.model.Equipment;
import com.allalio.goliazapp.session.data.manager.BaseSessionManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class ExoManager extends BaseSessionManager<Exercise> implements RequestTask.IRequestListener {

    /**
     * This is the shared INSTANCE, so setting or resetting items here changes what every other
     * reader of the repository sees.
     */
    private final EquipmentRepository equipmentsRepository = EquipmentRepository.INSTANCE;

    private boolean mLoadFromCache;

    public ExoManager(DataManager.Initializer<Exercise> initializer) {
        super(initializer);
        setClearIfNoListeners(false);
    }

    /**
     * Parses the response's "equipments" array with Gson and replaces the repository's items. If
     * the key is missing or is not an array, the JSONException is only printed and the repository
     * keeps its previous items.
     */
    private void storeEquipments(JSONObject response){
        try {
            String equipmentStr = response.getJSONArray("equipments").toString();
            ArrayList<Equipment> equipments = new Gson().fromJson(equipmentStr, new TypeToken<ArrayList<Equipment>>(){}.getType());
            equipmentsRepository.setItems(equipments);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each requested type, only the first loaded exercise matching both category and type is
     * added, because the break ends that scan. The result therefore has at most one entry per
     * type, in the order the types were given. A type with no match adds nothing, and a repeated
     * type adds the same exercise again. Example: category 1 with types 2 and 5 gives the first
     * (1,2) exercise, then the first (1,5) one.
     */
    public ArrayList<Exercise> getExoByCategoryAndType(int category, int... type) {
        ArrayList<Exercise> exercises = new ArrayList<Exercise>();
        int length = type.length;

        for (int i = 0; i < length; ++i) {
            int exoType = type[i];
            Iterator iterator = this.getValues().iterator();

            while (iterator.hasNext()) {
                Exercise exo = (Exercise) iterator.next();
                if (exo.getExo_category() == category && exo.getTypeExo() == exoType) {
                    exercises.add(exo);
                    break;
                }
            }
        }

        return exercises;
    }

    /**
     * Gathers every loaded exercise of the category in the order getValues iterates, then copies
     * them into an ArrayList. The list is empty when none match.
     */
    public ArrayList<Exercise> getExosByCategory(int category) {
        LinkedList<Exercise> exercises = new LinkedList<>();

        Iterator iterator = this.getValues().iterator();

        while (iterator.hasNext()) {
            Exercise exo = (Exercise) iterator.next();
            if (exo.getExo_category() == category) {
                exercises.add(exo);
            }
        }

        return new ArrayList<>(exercises);
    }


    @Override
    protected void onClear() {
        // The equipment list is emptied along with the exercises, so it does not outlive the data
        // it arrived with.
        this.equipmentsRepository.resetItems();
    }

    @Override
    public void onCompleted(int requestCode, JSONObject response, int errorCode) {
        // If another EXO_GET is still queued, keepLoading is called before the finish steps below
        // run.
        if(TaskManager.hasInQueue(RT.EXO_GET)){
            keepLoading();
        }

        // A nonzero errorCode marks the load failed, but the switch and finishLoading below still
        // run.
        if (errorCode != 0) {
            failLoad();
        }

        // Only EXO_GET calls finishLoad; other request codes go straight to finishLoading.
        switch (requestCode) {
            case RT.EXO_GET:
                finishLoad(true);
                break;
        }

        finishLoading(true);

        TaskManager.notifyTaskFinish(response);
    }

    @Override
    public void onCompletedAsync(int requestCode, JSONObject response) {

        // With a null response or a closed manager, nothing is parsed, cached or loaded.
        if (response == null || isClosed()) {
            return;
        }

        super.onCompletedAsync(response);

        switch (requestCode) {
            case RT.EXO_GET:
                try {
                    String dataStr = response.getJSONArray("data").toString();
                    // The raw array is cached before parsing, under the key that onRunAsync reads
                    // for cache loads.
                    SPM.setStringValue(getContext(), "KEY_EXOS", dataStr);
                    ArrayList<Exercise> items = new Gson().fromJson(dataStr, new TypeToken<ArrayList<Exercise>>() {
                    }.getType());
                    // Equipment is parsed after the exercises. If "data" is missing, the
                    // JSONException skips the equipment and the loading steps too.
                    storeEquipments(response);
                    setLoadingObject(items);
                    loadValues(items);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Applies the initial params so mLoadFromCache is set before the first onLoad.
        onParamsChanged(getParams());
    }

    @Override
    protected boolean onInterrupt(int[] ints) {
        // Cancels the tasks under the current loading code and always reports the interrupt as
        // handled.
        int requestCode = getLoadingCode();

        TaskManager.cancelTasks(requestCode);

        return true;
    }

    @Override
    protected void onLoad() {
        if (this.mLoadFromCache) {
            this.runAsync();
        } else {
            this.requestExos();
        }

    }

    @Override
    protected void onParamsChanged(Object[] params) {
        // Only the first entry is read, so a non-null array needs at least one element, and that
        // element must be a Boolean for the cast. A null array or a null first entry keeps the
        // previous flag.
        if (params != null) {
            Object fromCache = params[0];
            if (fromCache != null) {
                this.mLoadFromCache = (boolean) fromCache;
            }

        }
    }

    @Override
    public void onPre(int requestCode) {
        // Loading starts only while the manager is open.
        if(!isClosed()){
            startLoading(requestCode);
        }
    }

    @Override
    protected void onRunAsync(int requestCode) {
        String dataStr = SPM.getStringValue(this.getContext(), "KEY_EXOS", (String) null);
        // When nothing has been stored yet, this returns without loading values, so a cache load
        // on first run leaves the list as it was.
        if (dataStr == null) {
            return;
        }
        ArrayList<Exercise> items = (new Gson()).fromJson(dataStr, (new TypeToken<ArrayList<Exercise>>() {
        }.getType()));
        this.loadValues(items);
    }


    public void requestExos() {
        if (isClosed()) {
            return;
        }
        // The wait on EXO_GET is registered before the request is queued. This manager is then set
        // as the request's request and error listener, and TaskManager is asked to run the next
        // queued task.
        waitAsync(RT.EXO_GET);
        TaskManager.newTask(new RT(getContext(), RT.EXO_GET).setRequestListener(this).setErrorListener(this), RT.EXO_GET);
        TaskManager.executeNextTask();
    }
}
