/*
 * Keeps the signed-in user as a Gson JSON string under the "SP_USER" key through SPM and reads it
 * back as a User. clearPrefs wipes the stored session: user, cached act, login and refresh tokens,
 * and the push-token flag. Only the given Context is held and storage is read on every call, so
 * each getUserFromCache parses a new User; edits to it persist only after saveUser.
 */
package com.allalio.goliazapp.session.data.cache;

import android.content.Context;

import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.users.User;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class SessionCache {
    Context context;

    public SessionCache(Context c) {
        context = c;
    }

    /**
     * Builds one space-separated line of id, full_name, gtg_id, birthdate and training_since; a
     * missing or mistyped field throws JSONException and the result is an empty string.
     */
    private String getJsonAttrs(String json) {
        try {
            JSONObject userObj = new JSONObject(json);
            long id = userObj.getLong("id");
            long gtg = userObj.getLong("gtg_id");
            String birthdate = userObj.getString("birthdate");
            String training_since = userObj.getString("training_since");

            return  id + " " + userObj.getString("full_name") + " " + gtg + " " + birthdate + " " + training_since;
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    public void clearPrefs() {
        SPM.setUser(context, null);
        saveUserInCache(null);

        SPM.setStringValue(context, "SP_USER", null);
        SPM.setStringValue(context, "PREFERENCE_CACHED_ACT", null);

        SPM.setLoginToken(null);
        SPM.setRefreshToken(context, null);

        SPM.setPNTokenToSend(context, false);
    }


    public User getUserFromCache() {
        String json = SPM.getStringValue(context, "SP_USER", null);

        // Gson returns null for a null string, which is what makes SessionManager.isLoggedIn false
        // after clearPrefs.
        return new Gson().fromJson(json, User.class);
    }
    public boolean hasUserInCache() {
        String json = SPM.getStringValue(context, "SP_USER", null);


        // An empty string also counts as no user.
        return json != null && !json.isEmpty();
    }

    public void saveUser(final User user) {
        Timber.d("saveUser:SAVING USER" + user);
        saveUserInCache(new Gson().toJson(user));
    }
    public void saveUserInCache(final String json) {
        Timber.d("saveUser:SAVING USERJSON" + json);
        SPM.setStringValue(context, "SP_USER", json);
    }
}
