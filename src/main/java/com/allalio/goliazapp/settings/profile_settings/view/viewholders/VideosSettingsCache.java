/*
 * Reads and stores the animated-videos preference as one boolean through SPManager, under a fixed
 * key and with the context given to the constructor.
 */
package com.allalio.goliazapp.settings.profile_settings.view.viewholders;

import android.content.Context;

import com.allalio.goliazapp.base.SPManager;

public class VideosSettingsCache {
    private static final String PREFERENCES_ANIMATED_VIDEOS = "PREFERENCES_ANIMATED_VIDEOS";

    Context context;

    public VideosSettingsCache(Context context){
        this.context = context;
    }

    public boolean getAnimatedVideoSetting(){
        // true is passed as the fallback, so animated videos read as on until a false is saved.
        return SPManager.getBooleanValue(context,PREFERENCES_ANIMATED_VIDEOS, true);
    }

    public void saveAnimatedVideoSetting(boolean isEnabled){
        SPManager.setBooleanValue(context,PREFERENCES_ANIMATED_VIDEOS, isEnabled);
    }
}
