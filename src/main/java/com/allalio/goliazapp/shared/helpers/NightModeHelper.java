/*
 * Stores the chosen light or dark theme in SPManager under one key and applies it through
 * AppCompatDelegate. toggleUiModeOnSwitch only saves the choice, so setNightMode must be called
 * afterwards for the change to take effect.
 */
package com.allalio.goliazapp.shared.helpers;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.SPManager;

public class NightModeHelper {

    private static final int DARK_MODE = AppCompatDelegate.MODE_NIGHT_YES;
    private static final int LIGHT_MODE = AppCompatDelegate.MODE_NIGHT_NO;
    /**
     * When nothing is saved, the mode is dark, since DEFAULT_MODE equals DARK_MODE.
     */
    private static final int DEFAULT_MODE = AppCompatDelegate.MODE_NIGHT_YES;
    private static final String UI_MODE = "UI_MODE";

    Context context;
    RouterHelper routerHelper;

    public NightModeHelper(Context context) {
        this.context = context;
        routerHelper = new RouterHelper(context);
    }

    public String getModeTitle() {
        return context.getString(R.string.light_mode);
    }


    public static int getLightMode() {
        return LIGHT_MODE;
    }

    public static int getDarkMode() {
        return DARK_MODE;
    }

    public int getUiMode() {
        return SPManager.getIntValue(context, UI_MODE, DEFAULT_MODE);
    }

    public boolean isInLightMode() {
        // Any saved value other than LIGHT_MODE counts as not light, including the dark default.
        return getUiMode() == LIGHT_MODE;
    }

    public void saveUiMode(int uiMode) {
        SPManager.setIntValue(context, UI_MODE, uiMode);
    }

    public void setNightMode() {
        AppCompatDelegate.setDefaultNightMode(getUiMode());
    }

    public void toggleUiModeOnSwitch(boolean isChecked) {
        // A checked switch means light: true saves MODE_NIGHT_NO and false saves MODE_NIGHT_YES.
        int mode = isChecked ? LIGHT_MODE : DARK_MODE;
        saveUiMode(mode);
    }
}
