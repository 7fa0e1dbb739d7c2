/*
 * Stores one UserProfile as a Gson JSON string under a single preferences key through SPM and
 * reads it back by deserializing that string. Clearing removes the key, so the next read returns
 * null. toString reads the cache again on each call.
 */
package com.allalio.goliazapp.profile.data.cache;

import android.content.Context;

import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.profile.models.UserProfile;
import com.google.gson.Gson;

public class ProfileCache {
    Context context;

    public ProfileCache(Context context) {
        this.context = context;
    }

    public void clearUserProfileCache() {
        SPM.removeBy(context, "PREFERENCE_USER_PROFILE");
    }

    public UserProfile getUserProfile() {
        String lUserProfile = SPM.getStringValue(context,
                "PREFERENCE_USER_PROFILE", null);
        // A missing key gives null, not an empty profile; ProfileManager.checkUserProfile relies
        // on this to retry the cache later.
        if (lUserProfile == null) {
            return null;
        } else {
            return new Gson().fromJson(lUserProfile, UserProfile.class);
        }
    }

    public void saveUserProfile(UserProfile userProfile) {
        String json = new Gson().toJson(userProfile);
        SPM.setStringValue(context, "PREFERENCE_USER_PROFILE", json);
    }

    @Override
    public String toString() {
        UserProfile user = getUserProfile();
        if (user == null) return "User on Cache is null";
        return "User on Cache: " + user.name + " " +
                "Followers: " + user.followers.size() + " " +
                "Following: " + user.following.size();
    }
}
