package com.allalio.goliazapp.helpers;

import android.content.Context;

import com.allalio.goliazapp.base.BaseActivity;

public class ActivityStateHelper {


    private BaseActivity activity;
    private Context context;

    /**
     * Create thise helper to get actual stae of activity given
     *
     * @param context  context
     * @param activity activity to check
     */
    public ActivityStateHelper(Context context, BaseActivity activity) {
        this.context = context;
        this.activity = activity;
    }

    /**
     * Delegates to the wrapped activity, so the activity given to the constructor must not be
     * null.
     */
    public boolean isInForeground() {
        return activity.isInForeground();
    }
}
