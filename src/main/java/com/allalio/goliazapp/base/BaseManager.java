package com.allalio.goliazapp.base;

import android.os.Handler;
import android.os.Looper;

import com.allalio.goliazapp.session.data.manager.SessionManager;
import com.allalio.goliazapp.users.User;

import org.json.JSONObject;

/**
 * Manager of the server data. It reads the signed-in user from SessionManager and reports the
 * outcome of single requests to one IBaseRequestListener on the main thread.
 */
public abstract class BaseManager<T> extends DataManager.Manager<T> {

    protected IBaseRequestListener listener;
    protected SessionManager mSessionMnrg;

    public BaseManager(DataManager.Initializer<T> initializer) {
        super(initializer);
        // The session manager is a BaseManager too, and must not look itself up while it is built.
        mSessionMnrg = this instanceof SessionManager ? (SessionManager) this : DataManager.getManager(SessionManager.class);
    }

    @Override
    protected void onLoad() {
        // nothing to load by default
    }

    public void attachBaseRequestListener(IBaseRequestListener listener) {
        this.listener = listener;
    }

    public void detachBaseRequestListener() {
        this.listener = null;
    }

    protected void notifyOnSuccess(int code) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.notifyOnSuccess(code);
        });
    }

    /**
     * True when the response carries a server error; the listener gets its code, or the request
     * code when the error has none.
     */
    protected boolean checkIfError(JSONObject response, int requestCode) {
        JSONObject e = response.optJSONObject("e");
        if (e == null) return false;
        int code = e.optInt("code", requestCode);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onError(code);
        });
        return true;
    }

    /**
     * True when the response carries neither data nor a server error. Server errors are left to
     * each request's own handling.
     */
    protected boolean hasError(JSONObject response) {
        return response == null || !response.has("data") && !response.has("e");
    }

    public User getUser() {
        return DataManager.getManager(SessionManager.class).getUser();
    }

    public boolean hasSub() {
        User user = getUser();
        return user != null && user.isSubscriptionActive();
    }

    protected void updateUser(User user) {
        DataManager.getManager(SessionManager.class).setUser(user);
    }

    public interface IBaseRequestListener {
        void notifyOnSuccess(int code);
        void onError(int code);
    }
}
