/*
 * Stores the chosen AppCompat night mode as an int under UI_MODE through SPManager, and
 * setNightMode applies it app-wide with setDefaultNightMode. When nothing is saved, getUiMode
 * returns MODE_NIGHT_YES, so dark is the default. A checked switch saves light mode and an
 * unchecked one saves dark.
 */
package com.allalio.goliazapp.helpers;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.SPManager;

public class NightModeHelper {

    private static final String UI_MODE = "UI_MODE";
    private static final int LIGHT_MODE = AppCompatDelegate.MODE_NIGHT_NO;
    private static final int DARK_MODE = AppCompatDelegate.MODE_NIGHT_YES;
    private static final int DEFAULT_MODE = AppCompatDelegate.MODE_NIGHT_YES;
    Context context;

    RouterHelper routerHelper;

    public NightModeHelper(Context context) {
        this.context = context;
        routerHelper = new RouterHelper(context);
    }

    public boolean isInLightMode() {
        // Any stored value other than MODE_NIGHT_NO, including the default, counts as not light.
        return getUiMode() == LIGHT_MODE;
    }


    public void saveUiMode(int mode) {
        SPManager.setIntValue(context, UI_MODE, mode);
    }

    public int getUiMode(){
        return SPManager.getIntValue(context, UI_MODE, DEFAULT_MODE);
    }

    public void toggleUiModeOnSwitch(boolean isChecked){
        saveUiMode(isChecked ? LIGHT_MODE : DARK_MODE);
    }


    public void setNightMode() {
        // Saving alone does not change the theme; this call applies the stored value.
        AppCompatDelegate.setDefaultNightMode(getUiMode());
    }

    public String getModeTitle() {
        // Returns the light mode label whatever the current mode is.
        return context.getString(R.string.light_mode);
    }

    public static int getDarkMode() {
        return DARK_MODE;
    }

    public static int getLightMode() {
        return LIGHT_MODE;
    }

}
