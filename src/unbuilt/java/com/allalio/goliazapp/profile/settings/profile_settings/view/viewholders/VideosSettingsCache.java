/*
 * Stores the animated-videos on/off choice as a boolean under one SPManager key. A read made
 * before anything is saved yields true, so videos count as enabled by default.
 */
package com.allalio.goliazapp.profile.settings.profile_settings.view.viewholders;

import android.content.Context;

import com.allalio.goliazapp.base.SPManager;

public class VideosSettingsCache {
    private static final String PREFERENCES_ANIMATED_VIDEOS = "PREFERENCES_ANIMATED_VIDEOS";
    Context context;

    public VideosSettingsCache(Context context) {
        this.context = context;
    }

    public void saveAnimatedVideoSetting(boolean enabled){
        SPManager.setBooleanValue(context, PREFERENCES_ANIMATED_VIDEOS,enabled);
    }

    public boolean getAnimatedVideoSetting(){
        return SPManager.getBooleanValue(context,PREFERENCES_ANIMATED_VIDEOS, true);
    }
}
