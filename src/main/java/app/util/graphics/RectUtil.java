/*
 * Helpers on android.graphics.Rect: insetRect, scaleRect and insetRectBy change the given rect in
 * place, while toRectF and intersectRect return new objects and leave their input alone.
 */
package app.util.graphics;

import android.graphics.Rect;
import android.graphics.RectF;

public final class RectUtil {
    public static final void insetRect(Rect rect, int left, int top, int right, int bottom) {
        rect.left += left;
        rect.top += top;
        rect.right -= right;
        rect.bottom -= bottom;
    }

    public static final RectF toRectF(Rect rect) {
        return new RectF(rect);
    }

    public static final Rect intersectRect(Rect rect, Rect other) {
        Rect copy = new Rect(rect);
        // Rect.intersect shrinks copy only when the two overlap; with no overlap the result is
        // null, and a null other returns an unchanged copy.
        if (other == null || copy.intersect(other)) {
            return copy;
        }
        return null;
    }

    public static final void scaleRect(Rect rect, float factor) {
        // Each edge is scaled and truncated toward zero: left 3 at factor 0.5 becomes 1, and -3
        // becomes -1.
        rect.left = (int) (((float) rect.left) * factor);
        rect.top = (int) (((float) rect.top) * factor);
        rect.right = (int) (((float) rect.right) * factor);
        rect.bottom = (int) (((float) rect.bottom) * factor);
    }

    public static final void insetRectBy(Rect rect, Rect other) {
        // No check keeps left below right, so insetting by more than the width leaves left greater
        // than right.
        rect.left += other.left;
        rect.top += other.top;
        rect.right -= other.right;
        rect.bottom -= other.bottom;
    }
}
