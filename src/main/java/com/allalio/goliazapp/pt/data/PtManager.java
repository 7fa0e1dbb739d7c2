/*
 * Runs the personal-trainer server calls and keeps their results. Each public request method first
 * calls waitAsync for its request code, then builds an RT task with this object as listener,
 * queues it in TaskManager and runs the next task. onCompletedAsync parses the response with Gson
 * according to the request code, writes it to PTRepository, OldPTRepository or the PtSetupManager
 * pending slot, and usually hands the result to setLoadingObject. onCompleted then posts the
 * finish-loading and task-finished notifications. onLoad starts with the old-format active PT
 * request.
 */
package com.allalio.goliazapp.pt.data;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.allalio.goliazapp.activities.exercises.model.ExoReplacements;
import com.allalio.goliazapp.activities.workout.data.cache.ReplacingExosCache;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.pt.cache.OldPTRepository;
import com.allalio.goliazapp.pt.cache.PTRepository;
import com.allalio.goliazapp.pt.cache.SetupEquipmentRepository;
import com.allalio.goliazapp.pt.cache.SetupLimitationsRepository;
import com.allalio.goliazapp.pt.helpers.PtHelper;
import com.allalio.goliazapp.pt.model.LastPT;
import com.allalio.goliazapp.pt.model.Nutrition;
import com.allalio.goliazapp.pt.model.OldPersonalTrainer;
import com.allalio.goliazapp.pt.model.PendingPt;
import com.allalio.goliazapp.pt.model.PersonalTrainer;
import com.allalio.goliazapp.pt.setup.data.PtSetupManager;
import com.allalio.goliazapp.session.data.manager.BaseSessionManager;
import com.allalio.goliazapp.shared.utils.DateTimeUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PtManager extends BaseSessionManager<OldPersonalTrainer> implements RequestTask.IRequestListener {

    /**
     * Filled from the exercises-to-replace field of PT responses for the current-PT and start-week
     * requests.
     */
    ReplacingExosCache replacingExosCache;

    public PtManager(DataManager.Initializer<OldPersonalTrainer> initializer) {
        super(initializer);
        replacingExosCache = new ReplacingExosCache(getContext());
        setClearIfNoListeners(false);
    }

    /**
     * A null field leaves whatever the cache already holds.
     */
    private void cacheExosToReplace(PersonalTrainer pt) {
        String exosToReplace = pt.getExosToReplace();
        if (exosToReplace != null)
            replacingExosCache.saveAvailableWods(exosToReplace);
    }

    private boolean canAddPt() {
        return PtSetupManager.INSTANCE.canAddPt();
    }

    private void resetPersonalTrainer() {
        PTRepository.INSTANCE.resetItem();
    }

    /**
     * Requires a stored PT; it edits that object in place, marking it with id -1 and no PT,
     * clearing the plan, weeks and dates, then saves and returns it.
     */
    private PersonalTrainer resetToNoPT() {
        PersonalTrainer personalTrainer = getPT();
        personalTrainer.setId(-1);
        personalTrainer.setHasPT(false);
        personalTrainer.setPlanWorkload(null);
        personalTrainer.setTotalWeeks(null);
        personalTrainer.setCurrentWeek(null);
        personalTrainer.setStart(null);
        personalTrainer.setEnd(null);
        personalTrainer.setTrainingPlan(null);
        setPersonalTrainer(personalTrainer);
        return personalTrainer;
    }

    private void setPersonalTrainer(@NonNull PersonalTrainer trainer) {
        PTRepository.INSTANCE.setItem(trainer);
    }

    /**
     * Copies the setup's available equipment into the stored PT's last setup and saves it; it does
     * nothing when there is no PT or no last setup.
     */
    private void updatePTEquipments() {
        ArrayList<Integer> equipments = PtSetupManager.INSTANCE.getAvailableEquipments();

        PersonalTrainer personalTrainer = getPT();
        if (personalTrainer == null) return;
        LastPT lastPT = personalTrainer.getLastPt();
        if (lastPT == null) return;
        lastPT.setAvailableEquipments(equipments);
        personalTrainer.setLastPt(lastPT);
        setPersonalTrainer(personalTrainer);
    }

    /**
     * Turns the stored limitation replacements into a single limitations string for the PT's last
     * setup; it stops when there are no replacements, no PT or no last setup.
     */
    private void updatePTLimitations() {
        ArrayList<ExoReplacements> exoReplacements = SetupLimitationsRepository.INSTANCE.getItems();
        if (exoReplacements == null) return;
        String limitations = PtHelper.Companion.getLimitationsFromReplacements(exoReplacements);

        PersonalTrainer personalTrainer = getPT();
        if (personalTrainer == null) return;
        LastPT lastPT = personalTrainer.getLastPt();
        if (lastPT == null) return;
        lastPT.setLimitations(limitations);
        personalTrainer.setLastPt(lastPT);
        setPersonalTrainer(personalTrainer);
    }

    private void updatePersonalTrainer(@NonNull OldPersonalTrainer personalTrainer) {
        OldPTRepository.INSTANCE.setItem(personalTrainer);
    }

    /*******************************************************
     ******************************************************
     *   Public
     ******************************************************
     ******************************************************/

    public void abortPT() {
        // The abort path uses the stored PT's id, so a PT must be loaded before this is called.
        waitAsync(RT.PT_ABORT);
        PersonalTrainer personalTrainer = getPT();

        RequestTask request = new RT(getContext(), RT.PT_ABORT)
                .setExtraPaths(personalTrainer.getId())
                .setRequestListener(this);

        TaskManager.newTask(request, RT.PT_ABORT);
        TaskManager.executeNextTask();
    }

    public void createPT(LastPT lastPT) {
        requestPtAdd(lastPT, RT.PT_CREATE);
    }

    public void finishPT(String comment) {
        waitAsync(RT.PT_FINISH);

        PersonalTrainer personalTrainer = getPT();
        RequestTask request = new RT(getContext(), RT.PT_FINISH)
                .setExtraPaths(personalTrainer.getId())
                .setRequestListener(this);
        // The comment is sent only when it is non-empty; otherwise the request carries no
        // parameters.
        if (comment != null && !comment.isEmpty())
            request.setParams("comment", comment);

        TaskManager.newTask(request, RT.PT_FINISH);
        TaskManager.executeNextTask();
    }

    public void finishWeek() {
        waitAsync(RT.PT_FINISH_WEEK);

        int id = getPT().getId();

        // When the stored id is 0 or -1, as after resetToNoPT, waitAsync has still been called but
        // no request is queued.
        if (id > 0) {
            RequestTask request = new RT(getContext(), RT.PT_FINISH_WEEK)
                    .setExtraPaths(id)
                    .setRequestListener(this);

            TaskManager.newTask(request, RT.PT_FINISH_WEEK);
            TaskManager.prioritize(RT.PT_FINISH_WEEK);
            TaskManager.executeNextTask();
        }
    }

    public LastPT getLastPt() {
        PersonalTrainer pt = getPT();
        if (pt != null) {
            return pt.getLastPt();
        } else {
            return null;
        }
    }

    public Nutrition getNutrition() {
        PersonalTrainer pt = getPT();
        if (pt != null) {
            return pt.getNutrition();
        } else {
            return null;
        }
    }

    public OldPersonalTrainer getOldPt() {
        return OldPTRepository.INSTANCE.getItem();
    }

    public PersonalTrainer getPT() {
        return PTRepository.INSTANCE.getItem();
    }

    public PendingPt getPending() {
        return PtSetupManager.INSTANCE.getPending();
    }

    public LastPT getPtSetup() {
        return PtSetupManager.INSTANCE.getPtSetup();
    }

    /**
     * False both when no PT is stored and when the stored one reports no PT.
     */
    public boolean hasPt() {
        PersonalTrainer personalTrainer = getPT();
        return personalTrainer != null && personalTrainer.getHasPT();
    }

    public boolean isPtLoaded() {
        return PTRepository.INSTANCE.hasItem();
    }

    @Override
    public void onCompleted(int status, JSONObject result, int code) {
        // Any nonzero code reports a failed load before the finishing posts below are queued.
        if (code != 0) failLoad();
        // finishLoad is posted only for these codes. Both posts run on this thread's looper before
        // the posted notifyTaskFinish, so the next task starts its own load after this one ends.
        if (code == 75 || code == 79 || code == 77 || code == 790 || code == 78 || code == 73 || code == 76 || code == 791) {
            new Handler().post(() -> finishLoad(true));
        }

        // Posted for every code, after the conditional finishLoad post when that one was queued.
        new Handler().post(() -> finishLoading(true));

        new Handler().post(() -> TaskManager.notifyTaskFinish(result));
    }

    @Override
    public void onCompletedAsync(int code, JSONObject result) {
        // A null result is ignored entirely, so neither the base class nor any repository is
        // updated.
        if (result == null) return;

        super.onCompletedAsync(result);
        String resultString;

        try {
            Gson gson = new Gson();
            switch (code) {
                case RT.PT_GET_OR_CREATE_WORKLOAD:
                    // The PT id is taken from the pending setup rather than from the response;
                    // without a pending setup the method returns before storing anything or
                    // calling setLoadingObject.
                    OldPersonalTrainer personalTrainer = gson.fromJson(result.get("data").toString(), OldPersonalTrainer.class);
                    PendingPt pendingPt = getPending();
                    if(pendingPt == null) return;
                    long pt_id = pendingPt.getPt_id();
                    personalTrainer.setId(pt_id);
                    personalTrainer.setHasPt(true);
                    personalTrainer.setSubscription(true);
                    updatePersonalTrainer(personalTrainer);
                    setLoadingObject(personalTrainer);
                    break;
                case RT.PT_GET_CURRENT_ACTIVE:
                    resultString = result.getJSONObject("data").toString();
                    OldPersonalTrainer oldPersonalTrainer = gson.fromJson(resultString, OldPersonalTrainer.class);
                    // A missing last setup is replaced by an empty LastPT, so readers of the
                    // stored old PT find a non-null one.
                    if(oldPersonalTrainer.getLastPt() == null){
                        oldPersonalTrainer.setLastPt(new LastPT());
                    }
                    updatePersonalTrainer(oldPersonalTrainer);
                    setLoadingObject(oldPersonalTrainer);
                    break;
                case RT.PT_GET_CURRENT:
                    resultString = result.getJSONObject("data").toString();
                    PersonalTrainer personalTrainer1 = gson.fromJson(resultString, PersonalTrainer.class);
                    // The replacement exercises are cached before the PT is stored and published.
                    cacheExosToReplace(personalTrainer1);
                    if(personalTrainer1.getLastPt() == null){
                        personalTrainer1.setLastPt(new LastPT());
                    }
                    setPersonalTrainer(personalTrainer1);
                    setLoadingObject(personalTrainer1);
                    break;
                case RT.PT_UPDATE:
                case RT.PT_CREATE:
                    // Create and update both answer with a pending PT; the stored PT's limitations
                    // and equipment are refreshed first, then the pending value is saved, and no
                    // loading object is set.
                    resultString = result.getJSONObject("data").toString();
                    PendingPt pendingPt1 = gson.fromJson(resultString, PendingPt.class);
                    updatePTLimitations();
                    updatePTEquipments();
                    setPending(pendingPt1);
                    break;
                case RT.PT_START_WEEK:
                    resultString = result.getJSONObject("data").toString();
                    PersonalTrainer personalTrainer2 = gson.fromJson(resultString, PersonalTrainer.class);
                    cacheExosToReplace(personalTrainer2);
                    // The last setup in the response is replaced by the current setup from
                    // PtSetupManager.
                    LastPT lastPT = getPtSetup();
                    personalTrainer2.setLastPt(lastPT);
                    setPersonalTrainer(personalTrainer2);
                    setLoadingObject(personalTrainer2);
                    break;
                case RT.PT_ABORT:
                case RT.PT_FINISH:
                    // Abort and finish both leave the stored PT marked as having no PT, and that
                    // object is published.
                    setLoadingObject(resetToNoPT());
                    break;
                case RT.PT_FINISH_WEEK:
                    PersonalTrainer personalTrainer3 = getPT();
                    // The week is closed only locally, on the stored PT, without reading the
                    // response body.
                    personalTrainer3.setStatus(PersonalTrainer.WeekStatus.CLOSED);
                    setPersonalTrainer(personalTrainer3);
                    setLoadingObject(personalTrainer3);
                    break;
                case RT.PT_SET_DONE:
                    // A response with an "e" key triggers a reload. Otherwise a "closed" status
                    // resets the stored PT and publishes true, and any other status publishes
                    // false.
                    if (result.has("e")) {
                        reload();
                    } else {
                        String status = result.getJSONObject("data").getString("status");
                        if (status.equals("closed")) {
                            resetPersonalTrainer();
                            setLoadingObject(true);
                        } else {
                            setLoadingObject(false);
                        }
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onLoad() {
        requestOldPt();
    }

    @Override
    public void onPre(int code) {
        // Loading starts only while the manager is not closed.
        if (!isClosed()) startLoading(code);
    }

    public void requestOldPt() {
        waitAsync(RT.PT_GET_CURRENT_ACTIVE);
        RequestTask request = new RT(getContext(), RT.PT_GET_CURRENT_ACTIVE)
                .setRequestListener(this);
        TaskManager.newTask(request, RT.PT_GET_CURRENT_ACTIVE);
        TaskManager.executeNextTask();
    }

    public void requestPT() {
        waitAsync(RT.PT_GET_CURRENT);
        RequestTask request = new RT(getContext(), RT.PT_GET_CURRENT)
                .setRequestListener(this);
        TaskManager.newTask(request, RT.PT_GET_CURRENT);
        TaskManager.executeNextTask();
    }

    /**
     * waitAsync runs even when lastPT is null or a PT cannot be added, and in those cases no
     * request is queued. An empty birthdate falls back to the user's birthdate, which is
     * reformatted between the yyyy-MM-dd and dd-MM-yyyy patterns. A null formatted date stops the
     * method before the pending value is cleared.
     */
    public void requestPtAdd(LastPT lastPT, int action) {
        waitAsync(action);
        if (lastPT != null && canAddPt()) {

            String birthdate = lastPT.getBirthdate();
            if (birthdate.isEmpty()) {
                birthdate = getUser().birthdate;
            }
            String formattedBirthdate = DateTimeUtils.getDateFormatted(birthdate, "yyyy-MM-dd", "dd-MM-yyyy");
            if (formattedBirthdate == null) return;
            setPending(null);
            // the request expects the formatted date; the original one is restored afterwards
            lastPT.setBirthdate(formattedBirthdate);

            // The parameters are read from the stored setup, the equipment repository and the
            // limitation replacement map, not from the lastPT argument itself.
            HashMap<String, Object> params = PtHelper.Companion.getPtAddParams(getPtSetup(), SetupEquipmentRepository.INSTANCE.getAvailableEquipments(), SetupLimitationsRepository.INSTANCE.getReplacementsMap());
            lastPT.setBirthdate(birthdate);
            RequestTask request = new RT(getContext(), action)
                    .setRequestListener(this)
                    .setParams(params);

            // Only an update addresses an existing PT, and only when its id is positive; a create
            // never adds a path id.
            if (action == RT.PT_UPDATE) {
                PersonalTrainer pt = getPT();
                int id = pt.getId();
                if (id > 0) {
                    request.setExtraPaths(id);
                }
            }
            TaskManager.newTask(request, action);
            TaskManager.prioritize(action);
            TaskManager.executeNextTask();
        }
    }

    public void setPending(PendingPt pendingPt) {
        PtSetupManager.INSTANCE.setPending(pendingPt);
    }

    public void setPtDone() {
        OldPersonalTrainer personalTrainer = getOldPt();
        if (personalTrainer == null) return;
        // A zero id sends nothing; unlike the other requests, this one does not call waitAsync
        // first.
        if (!(personalTrainer.getId() == 0)) {
            RequestTask request = new RT(getContext(), RT.PT_SET_DONE)
                    .setRequestListener(this)
                    .setParams("id", personalTrainer.getId());
            TaskManager.newTask(request, RT.PT_SET_DONE);
            TaskManager.prioritize(RT.PT_SET_DONE);
            TaskManager.executeNextTask();
        }
    }

    public void startWeek() {
        waitAsync(RT.PT_START_WEEK);
        PendingPt pt = getPending();
        if(pt == null) return;
        long new_id = pt.getPt_id();
        // Requires a stored PT, since its id is read without a null check.
        long old_id = getPT().getId();

        // fall back to the current PT id when the pending one is not set
        if (new_id <= 0) {
            if (old_id > 0) {
                new_id = old_id;
            } else {
                new_id = 0;
            }
        }

        // For example, a pending id of 0 with a current id of 12 sends week start for PT 12, while
        // 0 and -1 leave new_id at 0 and nothing is sent. The volume always comes from the pending
        // setup.
        if (new_id > 0) {
            RequestTask request = new RT(getContext(), RT.PT_START_WEEK)
                    .setExtraPaths(new_id)
                    .setParams("volume", Integer.valueOf(pt.getPtVolume()))
                    .setRequestListener(this);

            TaskManager.newTask(request, RT.PT_START_WEEK);
            TaskManager.prioritize(RT.PT_START_WEEK);
            TaskManager.executeNextTask();
        }
    }

    public void updatePT(LastPT lastPT) {
        requestPtAdd(lastPT, RT.PT_UPDATE);
    }

}
