/*
 * Shows long Snackbars, with or without an action. Each method does nothing when given a null
 * activity or view.
 */
package com.allalio.goliazapp.shared.utils;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.allalio.goliazapp.R;
import com.google.android.material.snackbar.Snackbar;

public class SnackBars {

    public static void noInternetSnackbar(Activity activity) {
        if (activity == null) return;
        // Anchors to the window's content view and takes both texts from string resources.
        noInternetSnackbar(activity.findViewById(android.R.id.content), activity.getString(R.string.no_internet), activity.getString(R.string.turn_on));
    }

    /**
     * The action opens the system's wireless settings.
     */
    public static void noInternetSnackbar(View view, String message, String action) {
        if (view == null) return;
        // The action starts the settings screen with the clicked view's own context.
        Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                .setAction(action, v -> v.getContext().startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS)))
                .show();
    }

    public static void showSimpleSnackbar(View view, String message) {
        if (view == null) return;
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }
}
