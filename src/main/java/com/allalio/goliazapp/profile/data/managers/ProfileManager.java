/*
 * Holds the current user's profile, seeded from ProfileCache in onInit and refreshed by the
 * PROFILE_GET_PROFILE request. requestProfile queues that request unless one is already
 * registered. onCompletedAsync parses the "data" object with ProfileTypeAdapter, carries over the
 * follower and following lists held in memory, writes the result to the cache and publishes it as
 * the loaded value. onCompleted ends the load and reports to TaskManager. canCreateGtg gates on
 * the profile's stats level.
 */
package com.allalio.goliazapp.profile.data.managers;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.profile.adapters.ProfileTypeAdapter;
import com.allalio.goliazapp.profile.data.cache.ProfileCache;
import com.allalio.goliazapp.profile.models.UserProfile;
import com.allalio.goliazapp.session.data.manager.BaseSessionManager;
import com.google.gson.GsonBuilder;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class ProfileManager extends BaseSessionManager<UserProfile> implements RequestTask.IRequestListener {
    /**
     * Level 20 or more passes canCreateGtg; level 19 does not.
     */
    private static final int MIN_GTG_LEVEL = 20;

    private UserProfile mUserProfile;
    ProfileCache profileCache;


    public ProfileManager(DataManager.Initializer<UserProfile> initializer) {
        super(initializer);
        profileCache = new ProfileCache(getContext());
        setClearIfNoListeners(true);
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The cached profile is available at once, before any server reply.
        mUserProfile = profileCache.getUserProfile();
    }

    @Override
    protected void onLoad() {
        requestProfile();
    }


    @Override
    public void onPre(int code) {
        // A start signal arriving after close is ignored, so a closed manager shows no loading.
        if (!isClosed()) {
            startLoading(code);
        }
    }

    @Override
    public void onCompletedAsync(int code, JSONObject obj) {
        if (obj == null) {
            // For code 1 with no response, the pending loading object is cleared.
            if (code == 1) {
                clearLoadingObject();
            }
            return;
        }
        // The base class sees the response before the closed check, so it runs even after close.
        super.onCompletedAsync(obj);
        if (isClosed()) {
            return;
        }
        if (code == RT.PROFILE_GET_PROFILE) {
            parseProfileFromObj(obj, code);
        }
    }


    @Override
    public void onCompleted(int code, JSONObject obj, int status) {
        Timber.d("onCompleted: " + code + " obj: " + (obj != null ? obj.toString() : "null"));
        if (status != 0) {
            failLoad();
        }
        // Followers and following request codes also end the load here, not only the profile
        // request.
        if (code == RT.PROFILE_GET_PROFILE || code == RT.FRIEND_GET_FOLLOWING || code == RT.FRIEND_GET_FOLLOWERS) {
            finishLoad(true);
        }
        finishLoading(true);
        TaskManager.notifyTaskFinish(obj);
    }

    public void checkUserProfile() {
        // Lazily refills from the cache; with an empty cache the field stays null and
        // getUserProfile returns null.
        if (mUserProfile == null) mUserProfile = profileCache.getUserProfile();
    }

    public UserProfile getUserProfile() {
        checkUserProfile();
        return mUserProfile;
    }

    public ProfileManager requestProfile(long userId) {
        // Duplicate guard: while a PROFILE_GET_PROFILE task is registered, further calls return
        // without queueing another.
        if (TaskManager.has(RT.PROFILE_GET_PROFILE))
            return this;
        RequestTask request = new RT(getContext(), RT.PROFILE_GET_PROFILE)
                .setRequestListener(this)
                .setErrorListener(this);
        // Ids of zero or below, including the -1 from requestProfile(), send the request without
        // user_id.
        if (userId > 0) {
            request.addParams("user_id", Long.valueOf(userId));
        }
        TaskManager.newTask(request, RT.PROFILE_GET_PROFILE);
        TaskManager.executeNextTask();
        return this;
    }

    public ProfileManager requestProfile() {
        requestProfile(-1L);
        return this;
    }

    private void parseProfileFromObj(JSONObject obj, int code) {
        try {
            // A missing "data" object throws JSONException, which is printed, and nothing is
            // stored or published.
            UserProfile userProfile = fromJson(obj.getJSONObject("data").toString());
            setUserProfile(userProfile, true);
            setLoadingObject(userProfile);
            loadValue(userProfile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static UserProfile fromJson(String json) {
        return new GsonBuilder()
                .registerTypeAdapter(UserProfile.class, new ProfileTypeAdapter())
                .create().fromJson(json, UserProfile.class);
    }

    private int getUserLevel() {
        // A missing profile or stats counts as level 0, so canCreateGtg returns false.
        return mUserProfile != null && mUserProfile.stats != null
                ? mUserProfile.stats.level
                : 0;
    }

    public boolean canCreateGtg() {
        return getUserLevel() >= MIN_GTG_LEVEL;
    }

    public void setUserProfile(UserProfile userProfile, boolean fromServer) {
        // The incoming profile takes the current follower and following lists, replacing whatever
        // it parsed, so a refresh leaves the lists in memory as they were.
        if (userProfile != null && mUserProfile != null) {
            userProfile.followers = mUserProfile.followers;
            userProfile.following = mUserProfile.following;
        }
        if (userProfile != null)
            mUserProfile = userProfile;
        // A null profile leaves mUserProfile unchanged, yet with fromServer true it is still
        // passed to saveUserProfile.
        if (fromServer) {
            profileCache.saveUserProfile(userProfile);
        }
    }
}
