/*
 * Wraps a BaseActivity so callers can ask whether it is in the foreground; the answer comes
 * straight from that activity's own isInForeground.
 */
package com.allalio.goliazapp.shared.helpers;

import android.content.Context;

import com.allalio.goliazapp.base.BaseActivity;

public class ActivityStateHelper {

    private Context context;
    private BaseActivity activity;

    public ActivityStateHelper(Context context, BaseActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    public boolean isInForeground() {
        return activity.isInForeground();
    }
}
