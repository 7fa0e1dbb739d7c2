/*
 * Hands Java callers the context stored in AppContext, which must be set before the first call.
 */
package app;

import android.content.Context;

import app.storage.files.AppContext;

public final class ContextHolder {
    private ContextHolder() {
    }

    public static Context getContext() {
        return AppContext.get();
    }
}
