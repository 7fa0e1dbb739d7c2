/*
 * Adds one optional timeout listener on top of BaseManager. Timeouts arrive from RequestTask
 * through onTimeout and are passed to the attached ITimeoutListener, or dropped when none is
 * attached. attach and detach return this for chaining, and attaching replaces any earlier
 * listener.
 */
package com.allalio.goliazapp.session.data.manager;

import com.allalio.goliazapp.base.BaseManager;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.base.handlers.RequestTask;

import org.json.JSONObject;

import timber.log.Timber;

public abstract class BaseSessionManager<T> extends BaseManager<T> implements RequestTask.ITimeoutListener{

    public BaseSessionManager(DataManager.Initializer<T> initializer) {
        super(initializer);
    }

    protected ITimeoutListener timeoutListener;

    public BaseSessionManager attachTimeoutListener(ITimeoutListener listener) {
        this.timeoutListener = listener;

        return this;
    }

    public BaseSessionManager detachTimeoutListener() {
        this.timeoutListener = null;

        return this;
    }

    protected void onCompletedAsync(JSONObject response) {}

    @Override
    public void onTimeout(int requestCode) {
        Timber.d("onTimeout:" + listener  + " " + requestCode);

        if(timeoutListener != null)
            timeoutListener.onTimeout(requestCode);
    }

    public interface ITimeoutListener {
        void onTimeout(int requestCode);
    }
}
