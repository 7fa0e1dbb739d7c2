/*
 * Reports how strongly a window dims what lies behind it.
 */
package app.util.graphics;

import android.view.WindowManager;

public final class WindowUtil {
    public static final Float getDimAmount(WindowManager.LayoutParams layoutParams) {
        // Only with FLAG_DIM_BEHIND set is dimAmount, a fraction from 0 to 1, scaled to 0 to 255,
        // so 0.6 gives 153; without the flag the result is null.
        if ((layoutParams.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) == WindowManager.LayoutParams.FLAG_DIM_BEHIND) {
            return Float.valueOf(layoutParams.dimAmount * 255.0f);
        }
        return null;
    }
}
