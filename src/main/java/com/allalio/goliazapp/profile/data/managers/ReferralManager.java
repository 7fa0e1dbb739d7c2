/*
 * Loads the user's referrals from PROFILE_GET_REFERRALS when the manager loads. onLoad executes
 * the request directly, without TaskManager, and then calls waitAsync. onCompletedAsync parses the
 * "data" array into Referral objects and stores them both as the values and as the loading object.
 * onCompleted finishes the load whatever the status.
 */
package com.allalio.goliazapp.profile.data.managers;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.profile.models.Referral;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferralManager extends DataManager.Manager<Referral> implements RequestTask.IRequestListener {
    public ReferralManager(DataManager.Initializer<Referral> initializer) {
        super(initializer);
    }

    @Override
    protected void onLoad() {
        getReferrals();
        waitAsync();
    }

    private void getReferrals() {
        new RT(getContext(), RT.PROFILE_GET_REFERRALS).setRequestListener(this).execute();
    }

    @Override
    public void onPre(int code) {
        startLoading();
    }

    @Override
    public void onCompleted(int status, JSONObject obj, int code) {
        finishLoad();
    }

    @Override
    public void onCompletedAsync(int code, JSONObject obj) {
        // A null response leaves the values untouched, though onCompleted still finishes the load.
        if (obj == null) return;
        if (code == RT.PROFILE_GET_REFERRALS) {
            try {
                String strObj = obj.getJSONArray("data").toString();
                ArrayList<Referral> referrals = new Gson().fromJson(strObj, new TypeToken<ArrayList<Referral>>() {
                }.getType());
                loadValues(referrals);
                // The same list goes in as values and as the loading object, so both paths see one
                // result.
                setLoadingObject(referrals);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDataChanged(int code) {
        super.onDataChanged(code);
    }
}
