/*
 * Estimates a bitmap's average visible colour. It samples a grid of pixels over the whole bitmap
 * or a sub-rectangle, optionally inset from its edges, and averages the red, green and blue of the
 * samples that are not fully transparent.
 */
package app.util.graphics;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import kotlin.ranges.RangesKt;

public final class BitmapColorUtil {
    /**
     * Default-argument bridge: bit 1 of mask resets rect to null, bit 2 sets gridSize to 10 and
     * bit 4 sets inset to 0 before dominantColor is called.
     */
    public static Integer dominantColor$default(Bitmap bitmap, Rect rect, int gridSize, int inset, int mask, Object handler) {
        if ((mask & 1) != 0) {
            rect = null;
        }
        if ((mask & 2) != 0) {
            gridSize = 10;
        }
        if ((mask & 4) != 0) {
            inset = 0;
        }
        return dominantColor(bitmap, rect, gridSize, inset);
    }

    /**
     * Averages the non-transparent pixels sampled on a gridSize x gridSize grid,
     * or returns null if every sample is transparent.
     */
    public static final Integer dominantColor(Bitmap bitmap, Rect rect, int gridSize, int inset) {
        int width = rect != null ? rect.width() : bitmap.getWidth();
        int height = rect != null ? rect.height() : bitmap.getHeight();
        // Spacing between samples: width 105, inset 0 and gridSize 10 give 10, and a span smaller
        // than gridSize gives 0, raised to 1. A gridSize of 0 throws ArithmeticException here,
        // before the try.
        int stepX = RangesKt.coerceAtLeast((width - (inset * 2)) / gridSize, 1);
        int stepY = RangesKt.coerceAtLeast((height - (inset * 2)) / gridSize, 1);
        int count = 0;
        int blueSum = 0;
        int redSum = 0;
        int greenSum = 0;
        for (int x = 0; x < gridSize; x++) {
            for (int y = 0; y < gridSize; y++) {
                try {
                    // Samples that fall outside the bitmap make getPixel throw, and the catch
                    // skips them.
                    int pixel = bitmap.getPixel(((rect != null ? rect.left : 0) + (stepX * x)) + inset, ((rect != null ? rect.top : 0) + (stepY * y)) + inset);
                    // Only fully transparent pixels are skipped; a half-transparent pixel counts
                    // with full weight.
                    if (Color.alpha(pixel) != 0) {
                        redSum += Color.red(pixel);
                        greenSum += Color.green(pixel);
                        blueSum += Color.blue(pixel);
                        count++;
                    }
                } catch (Exception ignored) {
                }
            }
        }
        if (count == 0) {
            return null;
        }
        // Integer division truncates each channel's mean, so red sums of 510 over 4 samples give
        // 127.
        return Integer.valueOf(Color.rgb(redSum / count, greenSum / count, blueSum / count));
    }
}
