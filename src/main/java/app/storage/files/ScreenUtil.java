/*
 * Reads system-wide display metrics through Resources.getSystem, which needs no Context. The real
 * width and height are cached in static fields once cacheRealSize has been called with an
 * Activity. Until then getRealWidth, getRealHeight and getDiagonalPixels fall back to the metrics'
 * pixel sizes. The other methods read dpi, density and orientation afresh on each call.
 */
package app.storage.files;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.TypedValue;
import android.view.Display;

import kotlin.jvm.JvmStatic;

public final class ScreenUtil {
    public static final ScreenUtil INSTANCE = new ScreenUtil();
    /**
     * -1 marks a value not yet cached; cacheRealSize sets both fields together.
     */
    public static float realHeight = -1.0f;
    public static float realWidth = -1.0f;

    public final float getXdpi() {
        return Resources.getSystem().getDisplayMetrics().xdpi;
    }

    public final float getYdpi() {
        return Resources.getSystem().getDisplayMetrics().ydpi;
    }

    public final float getRealWidth() {
        float f = realWidth;
        return f == -1.0f ? (float) Resources.getSystem().getDisplayMetrics().widthPixels : f;
    }

    public final float getRealHeight() {
        float f = realHeight;
        return f == -1.0f ? (float) Resources.getSystem().getDisplayMetrics().heightPixels : f;
    }

    public final void cacheRealSize(Activity activity) {
        // Runs only on API 17 and up, where Display.getRealSize exists, and only while both fields
        // are still -1, so the first call sets them and later calls change nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && realWidth == -1.0f && realHeight == -1.0f) {
            Point point = new Point();
            Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
            defaultDisplay.getRealSize(point);
            realWidth = (float) point.x;
            realHeight = (float) point.y;
        }
    }

    public final float getDiagonalPixels() {
        // Diagonal in pixels: a 1080 x 1920 screen gives about 2203.
        return (float) Math.hypot((double) getRealWidth(), (double) getRealHeight());
    }

    @JvmStatic
    public static final int getScreenHeight() {
        int orientation = Resources.getSystem().getConfiguration().orientation;
        // In landscape the sides are swapped, so widthPixels is returned to give the portrait
        // height; an undefined orientation falls back to heightPixels.
        if (orientation != Configuration.ORIENTATION_PORTRAIT) {
            return orientation != Configuration.ORIENTATION_LANDSCAPE ? Resources.getSystem().getDisplayMetrics().heightPixels : Resources.getSystem().getDisplayMetrics().widthPixels;
        }
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public final float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }

    public final Integer getOrientation() {
        int orientation = Resources.getSystem().getConfiguration().orientation;
        // Portrait maps to 0 and landscape to 1; any other orientation yields null.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return Integer.valueOf(0);
        }
        return orientation != Configuration.ORIENTATION_LANDSCAPE ? null : Integer.valueOf(1);
    }

    public final float dpToPx(float dp) {
        Resources system = Resources.getSystem();
        // Multiplies dp by the display density: 8 dp at density 2.0 gives 16 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, system.getDisplayMetrics());
    }
}
