/*
 * Returns a view's on-screen y coordinate, in pixels, from getLocationOnScreen's [x, y] pair.
 */
package com.allalio.goliazapp.shared.utils;

import android.view.View;

public class ViewUtils {

    public static int getViewLocation(View view) {
        int[] location = new int[]{0, 0};
        view.getLocationOnScreen(location);

        return location[1];
    }

}
