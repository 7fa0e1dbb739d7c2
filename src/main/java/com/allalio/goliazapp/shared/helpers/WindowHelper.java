package com.allalio.goliazapp.shared.helpers;

import android.app.Activity;
import android.graphics.Color;
import android.view.Window;

import androidx.core.view.WindowCompat;

public class WindowHelper {

    /**
     * Lets the screen draw under a transparent status bar; the screen pads itself with the
     * window insets.
     */
    public static void setFullScreen(Activity activity) {
        Window window = activity.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
