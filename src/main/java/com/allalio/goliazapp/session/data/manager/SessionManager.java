/*
 * Runs the signed-in session: email and Facebook login, registration, logout, push-token
 * registration, password reset, and profile fetch, edit and photo upload. Most calls build an RT
 * with this as listener, queue it in TaskManager and run the next task. Replies are parsed in
 * onCompletedAsync, which stores user and tokens through SessionCache and SPM and sets the loading
 * object; onCompleted then ends loading and notifies TaskManager. No user is kept in a field,
 * since getUser rereads and parses the cache on every call.
 */
package com.allalio.goliazapp.session.data.manager;

import android.content.Context;

import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.SPM;
import com.allalio.goliazapp.base.TaskManager;
import com.allalio.goliazapp.base.handlers.RT;
import com.allalio.goliazapp.base.handlers.RequestTask;
import com.allalio.goliazapp.profile.data.managers.ProfileManager;
import com.allalio.goliazapp.profile.models.UserProfile;
import com.allalio.goliazapp.session.data.cache.SessionCache;
import com.allalio.goliazapp.session.models.FacebookGraphResult;
import com.allalio.goliazapp.session.models.Register;
import com.allalio.goliazapp.shared.utils.Utilities;
import com.allalio.goliazapp.users.User;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionManager extends BaseSessionManager<User> implements RequestTask.IRequestListener {
    SessionCache cache;

    public SessionManager(DataManager.Initializer<User> initializer) {
        super(initializer);

        // Created after super because getContext comes from the base manager.
        cache = new SessionCache(getContext());
        setClearIfNoListeners(false);
    }

    public static User fromJson(String json) {
        return new Gson().fromJson(json, User.class);
    }

    /**
     * Acts only when a push token is stored and SPM still flags it as unsent; a logged-in user
     * registers it through MOBILE_REGISTER, otherwise it is sent in an AUTH_LOGOUT request.
     */
    public void checkPNToken() {
        String PNToken = SPM.getPNToken(getContext());

        if(PNToken == null)
            return;

        if(!SPM.getPNTokenToSend(getContext()))
            return;

        if(isLoggedIn()) {
            registerFCMToken(getContext(), PNToken);
        }
        else {
            logout(PNToken, true);
        }
    }

    @Override
    protected int getDefaultCode() {
        // Matches onLoad, which requests the user under this same code.
        return RT.PROFILE_GET_USER;
    }

    public String getLoginToken() {
       return SPM.getLoginToken();
    }
    @Override
    public User getUser() {
        // Each call parses SP_USER again and returns a new object.
        return cache.getUserFromCache();
    }

    @Override
    public boolean hasSub() {
        User u = getUser();

        return u != null && u.isSubscriptionActive();
    }

    public boolean isLoggedIn() {
        // Only a cached user that parses to non-null counts; the login token is not checked here
        // (onRunAsync clears the user when the token is gone).
        return getUser() != null;
    }

    public boolean isLoggedUser(long id) {
        // With no cached user every id fails to match.
        if(getUser() == null)
            return false;

        return id == getUser().getId();
    }

    public boolean isSubscriptionActive() {
        boolean isActive = getUser().subscription_info.is_subscription_active;

        return isActive;
    }

    /**
     * LoginRT waits on SPM.waitForVaultInit before its background work. Device fields are added
     * only when a push token is stored.
     */
    public void login(String email, String password) {
        String PNToken = SPM.getPNToken(getContext());

        RequestTask taskRequest = new LoginRT(getContext(), RT.AUTH_LOGIN)
                .setRequestListener(this)
                .setParams("email", email, "password", password);

        if(PNToken != null) {
            taskRequest.addParams("token", PNToken, "name", Utilities.getDeviceName(), "version", "android");
        }

        // Queues the task under AUTH_LOGIN and runs the next queued task; the reply comes back
        // through this listener.
        TaskManager.newTask(taskRequest, RT.AUTH_LOGIN, 100);
        TaskManager.executeNextTask();
    }
    /**
     * Unlike email login, the push fields use push_ names and loading is started here, with the
     * graph kept as loading object until onCompletedAsync replaces or drops it.
     */
    public void loginFacebook(final FacebookGraphResult graph) {
        RT taskRequest = (RT) new LoginRT(getContext(), RT.AUTH_LOGIN_FACEBOOK)
                .setParams(new HashMap<String, Object>() {{
                    put("email", graph.email);
                    put("name", graph.name);
                    // graph.picture and its data must be non-null, or building the params throws.
                    put("photo", graph.picture.data.url);
                    put("uid", graph.uid);
                    put("access_token", graph.access_token);
                }})
                .setRequestListener(this);

        String PNToken = SPM.getPNToken(getContext());

        if(PNToken != null) {
            taskRequest.addParams("push_token", PNToken, "push_name", Utilities.getDeviceName(), "push_version", "android");
        }

        TaskManager.newTask(taskRequest, RT.AUTH_LOGIN_FACEBOOK, 100);
        TaskManager.executeNextTask();

        startLoading(RT.AUTH_LOGIN_FACEBOOK);
        setLoadingObject(graph);
    }
    /**
     * With no token (argument or stored) or with fromServer false, the session is wiped locally
     * and nothing is sent. Otherwise the token is flagged as unsent, AUTH_LOGOUT runs directly
     * rather than through TaskManager, and prefs are cleared only on a reply with tag 0;
     * clearPrefs also resets that flag, so it stays set only when the reply fails.
     */
    public void logout(final String pn, boolean fromServer) {
        String PNToken = pn == null ? SPM.getPNToken(getContext()) : pn;

        if(PNToken == null) {
            cache.clearPrefs();

            return;
        }

        if(!fromServer) {
            cache.clearPrefs();
            return;
        }
        else {
            SPM.setPNTokenToSend(getContext(), true);
        }

        RequestTask request = new RT(getContext(), RT.AUTH_LOGOUT)
                .setParams("token", PNToken)
                .setRequestListener(new RequestTask.IRequestListener() {
                    @Override
                    public void onPre(int requestCode) {

                    }

                    @Override
                    public void onCompleted(int requestCode, JSONObject response, int tag) {
                        if(tag == 0)
                            cache.clearPrefs();
                    }

                    @Override
                    public void onCompletedAsync(int requestCode, JSONObject response) {

                    }
                });

        request.execute();
    }

    @Override
    public void onCompleted(int requestCode, JSONObject response, int tag) {
        // Replies after close are ignored, including the TaskManager notification.
        if(isClosed())
            return;

        // A non-zero tag marks the load failed, but the switch and the steps after it still run.
        if(tag != 0)
            failLoad();

        switch (requestCode) {
            case RT.AUTH_LOGIN_FACEBOOK:
            case RT.AUTH_LOGIN:
            case RT.REGISTER_USER:
            case RT.PROFILE_GET_USER:
                finishLoad(true);
                break;
        }

        // Runs for every request code, not only those in the switch.
        finishLoading(true);
        TaskManager.notifyTaskFinish(response);
    }
    /**
     * Leaves each result in the loading object: a User after login or registration, a one-element
     * list after a profile fetch, true after a reset request, the photo value after an upload, or
     * an error code when the registration step finds "e".
     */
    @Override
    public void onCompletedAsync(int requestCode, JSONObject response) {
       if(response == null)
       {
           // A null reply to Facebook login drops the graph; for other codes the loading object
           // stays as it was.
           if(requestCode == RT.AUTH_LOGIN_FACEBOOK)
                clearLoadingObject();

           return;
       }

        if(hasError(response)) {
            clearLoadingObject();
            return;
        }

        try {
            switch (requestCode) {
                case RT.AUTH_LOGIN_FACEBOOK:
                    // Any error code other than 1099 drops the loading object; for 1099 the graph
                    // stays set. Nothing is stored in either case.
                    if (response.has("e")) {
                        if (response.getJSONObject("e").getInt("code") != 1099)
                            clearLoadingObject();

                        return;
                    }
                // Facebook replies without "e" land here as well. The user is saved here and again
                // by the next case from the same data.user, so login replies need the token fields
                // too.
                case RT.AUTH_LOGIN: {
                    String json = response.getJSONObject("data").getJSONObject("user").toString();
                    User USER = new Gson().fromJson(json, User.class);

                    setUser(USER);
                    setLoadingObject(USER);
                }
                // falls through to store the session tokens
                case RT.REGISTER_USER: {
                    // Error replies put the numeric code in the loading object, replacing any User
                    // set just above.
                    if (response.has("e")) {
                        setLoadingObject(response.getJSONObject("e").getInt("code"));
                        return;
                    }

                    // A missing data, token, refresh_token or user field throws JSONException and
                    // ends in failLoad; tokens are then not stored, though for login the user
                    // saved above stays cached.
                    JSONObject data = response.getJSONObject("data");
                    String LOGIN_TOKEN = data.getString("token");
                    String REFRESH_TOKEN = data.getString("refresh_token");
                    JSONObject userObj = data.getJSONObject("user");

                    User u = new Gson().fromJson(userObj.toString(), User.class);

                    //Saving user in cache
                    SPM.setLoginToken(LOGIN_TOKEN);
                    SPM.setRefreshToken(getContext(), REFRESH_TOKEN);
                    setUser(u);
                    setLoadingObject(u);
                    break;
                }
                // Only the presence of "data" is checked; without it the loading object is
                // unchanged.
                case RT.AUTH_RESET_PASSWORD:
                    if (response.has("data"))
                        setLoadingObject(true);
                    break;
                case RT.PROFILE_GET_USER: {
                    if(!response.has("data"))
                        return;

                    if(isClosed())
                        return;

                    // The same data object feeds both the cached User and ProfileManager's
                    // profile, so both hold the same fetched values.
                    JSONObject dataObj = response.getJSONObject("data");
                    User u = new Gson().fromJson(dataObj.toString(), User.class);
                    setUser(u);

                    // Here the loading object is a one-element list, not a bare User as after
                    // login.
                    List<User> users = new ArrayList<>();
                    users.add(u);

                    ProfileManager prM = DataManager.getManager(ProfileManager.class);

                    UserProfile profile = ProfileManager.fromJson(dataObj.toString());
                    prM.updateValue(profile);
                    prM.setUserProfile(profile, true);

                    setLoadingObject(users);

                    loadValue(u);
                    break;
                }
                case RT.PROFILE_CHANGE_PROFILE:
                    // Relies on requestProfileChange having set the edited User as loading object;
                    // on a false status that object is dropped and the cache keeps the old user.
                    boolean updated = response.getJSONObject("data").getBoolean("status");

                    if(!updated) {
                        clearLoadingObject();
                        return;
                    }

                    setUser((User) getLoadingObject());
                    // getUser rereads the cache, so the loading object becomes the stored copy.
                    setLoadingObject(getUser());
                    break;
                case RT.PROFILE_UPLOAD_USER_PHOTO: {
                    // Each missing level (data, user, photo) returns quietly, leaving cache and
                    // loading object as they were.
                    if(!response.has("data"))
                        return;

                    JSONObject dataObj = response.getJSONObject("data");

                    if(!dataObj.has("user"))
                        return;

                    JSONObject userObj = dataObj.getJSONObject("user");

                    if(!userObj.has("photo"))
                        return;

                    String photo = userObj.getString("photo");

                    User user = getUser();

                    if(user != null)
                        user.photo = photo;

                    setUser(user);
                    // The loading object is the photo value, not the User.
                    setLoadingObject(photo);

                    break;
                }
                case RT.MOBILE_REGISTER:
                    if (response.has("e"))
                        return;

                    // Clears the flag set in registerFCMToken, so checkPNToken will not send the
                    // token again.
                    SPM.setPNTokenToSend(getContext(), false);

                    break;
            }
        } catch (JSONException e) {
            // Anything stored before the throw stays stored.
            failLoad();
            e.printStackTrace();
        }
    }

    @Override
    protected void onInit() {
        // onRunAsync ignores its code, so -1 only fills the parameter.
        onRunAsync(-1);
    }

    @Override
    protected boolean onInterrupt(int[] requestCode) {
        // An empty array cancels the tasks of the current loading code and returns true; otherwise
        // only the given codes are cancelled and false is returned.
        if(requestCode.length == 0) {
            TaskManager.cancelTasks(getLoadingCode());
            return true;
        }

        TaskManager.cancelTasks(requestCode);

        return false;
    }

    @Override
    protected void onLoad() {
        requestUser();
    }
    @Override
    public void onPre(int requestCode) {
        if(!isClosed())
            startLoading(requestCode);
    }
    @Override
    protected void onRunAsync(int requestCode) {
        String token = getLoginToken();



        // A cached user without a login token is wiped here, which keeps isLoggedIn from staying
        // true on the user alone.
        if(token == null)
            cache.clearPrefs();
    }

    public void registerFCMToken(Context context, final String token) {
        if(token == null)
            return;

        // Set before the request, so the token stays marked as unsent unless the MOBILE_REGISTER
        // reply succeeds. The request runs directly, not through TaskManager.
        SPM.setPNTokenToSend(context, true);

        new RT(getContext(), RT.MOBILE_REGISTER)
                .addParams(new HashMap<String, Object>() {{
                    put("token", token);
                    put("name", Utilities.getDeviceName());
                    put("version", "android");
                }})
                .setRequestListener(this)
                .execute();
    }
    /**
     * Push fields use the push_ names as in Facebook login; on success the REGISTER_USER case
     * stores tokens and user.
     */
    public void registerUser(Register register) {
        String PNToken = SPM.getPNToken(getContext());

        RequestTask requestTask = new LoginRT(getContext(), RT.REGISTER_USER)
                .setRequestListener(this)
                .setParams(register);

        if(PNToken != null) {
            requestTask.addParams("push_token", PNToken, "push_name", Utilities.getDeviceName(), "push_version", "android");
        }

        TaskManager.newTask(requestTask, RT.REGISTER_USER, 100);
        TaskManager.executeNextTask();
    }
    public void requestPictureChange(File file) {
        RequestTask taskRequest = new RT(getContext(), RT.PROFILE_UPLOAD_USER_PHOTO)
                .setRequestListener(this)
                .setImages("photo", file);

        // The reply updates only the photo of the cached user.
        TaskManager.newTask(taskRequest, RT.PROFILE_UPLOAD_USER_PHOTO);
        TaskManager.executeNextTask();
    }
    public void requestProfileChange(User user) {
        // The edited User waits as loading object until the reply and is saved only if data.status
        // is true.
        startLoading(RT.PROFILE_CHANGE_PROFILE);
        setLoadingObject(user);

        RequestTask taskRequest = new RT(getContext(), RT.PROFILE_CHANGE_PROFILE)
                .setRequestListener(this)
                .setParams("name", user.name, "birthdate", user.birthdate, "city", user.city, "bio", user.bio);

        // country is sent only when countryCode is set.
        if(user.countryCode != null)
            taskRequest.addParams("country", user.countryCode);

        TaskManager.newTask(taskRequest, RT.PROFILE_CHANGE_PROFILE);

        TaskManager.executeNextTask();
    }
    public void requestUser() {
        TaskManager.newTask(new RT(getContext(), RT.PROFILE_GET_USER).setRequestListener(this), RT.PROFILE_GET_USER);
        // Moves the profile fetch ahead of other queued tasks before running the next one.
        TaskManager.prioritize(RT.PROFILE_GET_USER);
        TaskManager.executeNextTask();
    }
    public void resetPassword(String email) {
        TaskManager.newTask(new RT(getContext(), RT.AUTH_RESET_PASSWORD)
                .setParams("email", email)
                .setRequestListener(this), RT.AUTH_RESET_PASSWORD);

        TaskManager.executeNextTask();
    }
    public void setBirthdate(String birthdate) {
        // Edits a freshly parsed copy, so the change persists only through setUser; with no cached
        // user nothing happens.
        User user = getUser();

        if(user != null) {
            user.birthdate = birthdate;
            setUser(user);
        }
    }
    public void setUser(User user) {
        // Every user write goes through SessionCache; there is no in-memory copy to keep in step.
        cache.saveUser(user);
    }

    public void updateLocalUserGtgState(int id) {
        // Same copy-edit-save pattern as setBirthdate, applied to gtg_id.
        User u = getUser();

        if(u != null) {
            u.gtg_id = id;
            setUser(u);
        }
    }

    /**
     * Used for email login, Facebook login and registration; it differs from RT only by calling
     * SPM.waitForVaultInit before the background work.
     */
    public static class LoginRT extends RT {
        public LoginRT(Context context, int requestCode) {
            super(context, requestCode);
        }

        @Override
        protected void onPreBackground() {
            SPM.waitForVaultInit();
        }
    }
}
