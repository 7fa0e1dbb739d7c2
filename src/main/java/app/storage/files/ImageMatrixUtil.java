/*
 * Works out where an ImageView's drawable lands on screen. computeImageRect takes the content area
 * inside the padding and builds a matrix for the view's scale type much as ImageView does. It maps
 * the drawable's rectangle through that matrix, then shifts the result into the given bounds and
 * clips it. FIT_START, FIT_CENTER and FIT_END go through getScaleToFit, which turns toModeIndex
 * into an index into SCALE_TO_FIT_MODES.
 */
package app.storage.files;

import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import app.util.graphics.RectUtil;
import kotlin.NoWhenBranchMatchedException;
import kotlin.math.MathKt;

public final class ImageMatrixUtil {
    /**
     * Indexed by toModeIndex minus one, so FIT_START (2), FIT_CENTER (3) and FIT_END (4) pick
     * START, CENTER and END.
     */
    public static final ScaleToFit[] SCALE_TO_FIT_MODES = {ScaleToFit.FILL, ScaleToFit.START, ScaleToFit.CENTER, ScaleToFit.END};
    public static final ImageMatrixUtil INSTANCE = new ImageMatrixUtil();

    /**
     * Computes the area the drawable occupies inside the view, mirroring the way
     * ImageView places its drawable for the current scale type, clipped to the given rect.
     */
    public final Rect computeImageRect(int drawableWidth, int drawableHeight, Rect bounds, Rect clipRect, ImageView imageView) {
        ScaleType scaleType = imageView.getScaleType();
        Matrix imageMatrix = imageView.getImageMatrix();
        // Content size inside the padding: bounds 200 wide with 10 padding on each side gives 180.
        int width = (bounds.width() - imageView.getPaddingLeft()) - imageView.getPaddingRight();
        int height = (bounds.height() - imageView.getPaddingTop()) - imageView.getPaddingBottom();
        // True when each drawable dimension is negative or equals the content size; for scale
        // types other than MATRIX this means no transform is applied.
        boolean fits = (drawableWidth < 0 || width == drawableWidth) && (drawableHeight < 0 || height == drawableHeight);
        // A drawable with a zero or negative side, or the FIT_XY scale type, covers the whole
        // content area, so the matrix work is skipped entirely.
        boolean fillsBounds = (drawableWidth <= 0 || drawableHeight <= 0) || ScaleType.FIT_XY == scaleType;
        Rect imageRect;
        if (!fillsBounds) {
            imageRect = new Rect(0, 0, drawableWidth, drawableHeight);
            RectF srcRect = new RectF();
            RectF dstRect = new RectF();
            if (ScaleType.MATRIX == scaleType) {
                // An identity matrix maps the rect onto itself, so it is dropped and the mapping
                // step below is skipped.
                if (imageMatrix.isIdentity()) {
                    imageMatrix = null;
                }
            } else if (fits) {
                imageMatrix = null;
            } else {
                if (ScaleType.CENTER == scaleType) {
                    // CENTER only translates, by half the leftover space rounded: content 100 wide
                    // with a 60-wide drawable gives dx 20, and with a 140-wide drawable gives -20.
                    imageMatrix.setTranslate((float) MathKt.roundToInt(((float) (width - drawableWidth)) * 0.5f), (float) MathKt.roundToInt(((float) (height - drawableHeight)) * 0.5f));
                } else {
                    if (ScaleType.CENTER_CROP == scaleType) {
                        float scale;
                        float dx = 0.0f;
                        float dy;
                        // Cross-multiplying compares aspect ratios without division. A 200x100
                        // drawable in 100x100 content is relatively wider, so it scales by height
                        // (1.0) and centres horizontally with dx = (100 - 200) * 0.5 = -50; the
                        // overflow is cut by the final clip.
                        if (drawableWidth * height > width * drawableHeight) {
                            scale = ((float) height) / ((float) drawableHeight);
                            dy = 0.0f;
                            dx = (((float) width) - (((float) drawableWidth) * scale)) * 0.5f;
                        } else {
                            scale = ((float) width) / ((float) drawableWidth);
                            dy = (((float) height) - (((float) drawableHeight) * scale)) * 0.5f;
                        }
                        imageMatrix.setScale(scale, scale);
                        imageMatrix.postTranslate((float) MathKt.roundToInt(dx), (float) MathKt.roundToInt(dy));
                    } else {
                        if (ScaleType.CENTER_INSIDE == scaleType) {
                            float scale = 1.0f;
                            // CENTER_INSIDE only shrinks: a 200x100 drawable in 100x100 content
                            // gets scale min(0.5, 1.0) = 0.5 and dy = (100 - 50) * 0.5 = 25, while
                            // a drawable that already fits keeps scale 1 and is only centred.
                            if (drawableWidth > width || drawableHeight > height) {
                                scale = Math.min(((float) width) / ((float) drawableWidth), ((float) height) / ((float) drawableHeight));
                            }
                            float dx = (float) MathKt.roundToInt((((float) width) - (((float) drawableWidth) * scale)) * 0.5f);
                            float dy = (float) MathKt.roundToInt((((float) height) - (((float) drawableHeight) * scale)) * 0.5f);
                            imageMatrix.setScale(scale, scale);
                            imageMatrix.postTranslate(dx, dy);
                        } else {
                            // Only FIT_START, FIT_CENTER and FIT_END reach here; setRectToRect
                            // turns them into a uniform scale aligned at the start, centre or end.
                            srcRect.set(0.0f, 0.0f, (float) drawableWidth, (float) drawableHeight);
                            dstRect.set(0.0f, 0.0f, (float) width, (float) height);
                            imageMatrix.setRectToRect(srcRect, dstRect, getScaleToFit(scaleType));
                        }
                    }
                }
            }
            // The drawable's own rect is mapped through the matrix, or left at the origin when the
            // matrix was set to null, then rounded back to integers.
            RectF mappedRect = RectUtil.toRectF(imageRect);
            if (imageMatrix != null) {
                imageMatrix.mapRect(mappedRect);
            }
            mappedRect.round(imageRect);
        } else {
            imageRect = new Rect(0, 0, width, height);
        }
        // The two offsets move the rect from content coordinates into the coordinate space of
        // bounds: first past the padding, then by the bounds' origin.
        imageRect.offset(imageView.getPaddingLeft(), imageView.getPaddingTop());
        imageRect.offset(bounds.left, bounds.top);
        // A null clipRect leaves the rect as is; no overlap with clipRect yields null.
        return RectUtil.intersectRect(imageRect, clipRect);
    }

    /**
     * Gives each scale type a position from 0 to 7; any other value throws
     * NoWhenBranchMatchedException.
     */
    private final int toModeIndex(ScaleType scaleType) {
        switch (scaleType) {
            case MATRIX:
                return 0;
            case FIT_XY:
                return 1;
            case FIT_START:
                return 2;
            case FIT_CENTER:
                return 3;
            case FIT_END:
                return 4;
            case CENTER:
                return 5;
            case CENTER_CROP:
                return 6;
            case CENTER_INSIDE:
                return 7;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    private final ScaleToFit getScaleToFit(ScaleType scaleType) {
        // Only the three FIT_ types, with positions 2 to 4, are passed here, giving array indices
        // 1 to 3.
        return SCALE_TO_FIT_MODES[toModeIndex(scaleType) - 1];
    }
}
