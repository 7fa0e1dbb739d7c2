/*
 * Saves and reads one boolean, whether animated videos are enabled, through SPManager under a
 * fixed key.
 */
package com.allalio.goliazapp.profile.activities.settings.profile_settings.view.viewholders;

import android.content.Context;

import com.allalio.goliazapp.base.SPManager;

public class VideosSettingsCache {
    private final static String PREFERENCES_ANIMATED_VIDEOS = "PREFERENCES_ANIMATED_VIDEOS";
    Context context;

    public VideosSettingsCache(Context context) {
        this.context = context;
    }

    public void saveAnimatedVideoSetting(boolean enabled) {
        SPManager.setBooleanValue(context, PREFERENCES_ANIMATED_VIDEOS, enabled);
    }

    public boolean getAnimatedVideoSetting() {
        // The third argument, true, is the default value passed to SPManager.
        return SPManager.getBooleanValue(context, PREFERENCES_ANIMATED_VIDEOS, true);
    }
}
