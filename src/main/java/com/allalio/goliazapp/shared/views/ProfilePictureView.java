/*
 * Image view that draws its picture with curved edges and a thin white curved frame. Each draw
 * renders the image into an offscreen bitmap the size of the canvas. It then clears a band along
 * the edges with a transparent erasing stroke, strokes the frame on top and copies the result to
 * the screen. Corner positions are recomputed from the measured size on every measure, so onDraw
 * depends on onMeasure having run first.
 */
package com.allalio.goliazapp.shared.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

public class ProfilePictureView extends AppCompatImageView {

    /**
     * Sizes in dp, converted by dpToPx: frame stroke width, erase stroke width, frame inset, erase
     * inset, and how far each side's curve bulges outward.
     */
    private static final float STROKE_WIDTH = 1.5F;
    private static final float ERASE_STROKE_WIDTH = 10f;
    private static final float MARGIN_OFFSET_POSITION = 5f;
    private static final float MARGIN_OFFSET_POSITION_ERASE = 0f;
    private static final float CURVE_LINE_RADIUS = 4f;

    private Paint paint;
    private Paint eraseLine;
    private Canvas tempCanvas;
    private Bitmap tempBitmap;
    private Path framePath;

    /**
     * Frame corners, set in defaultValues: 1 top left, 2 top right, 3 bottom left, 4 bottom right.
     */
    private int x1;
    private int x2;
    private int x3;
    private int x4;

    private int y1;
    private int y2;
    private int y3;
    private int y4;

    /**
     * Corners of the erase path; they lie on the view's edges because the erase inset is 0 dp.
     */
    private int x1Margin;
    private int x2Margin;
    private int x3Margin;
    private int x4Margin;

    private int y1Margin;
    private int y2Margin;
    private int y3Margin;
    private int y4Margin;

    private int ivWidth;
    private int ivHeight;

    public ProfilePictureView(Context context) {
        super(context);
        init(null);
    }

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ProfilePictureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    private void createNewCanvas(Canvas canvas) {
        // Matches the target canvas size so the finished bitmap can be drawn back at 0,0 without
        // scaling.
        tempBitmap = Bitmap.createBitmap(
                canvas.getWidth(),
                canvas.getHeight(),
                Bitmap.Config.ARGB_8888);
        // Starts fully transparent, so pixels outside the drawn image and pixels cleared later
        // stay see-through.
        tempBitmap.eraseColor(0x00000000);
        tempBitmap.setHasAlpha(true);
        tempCanvas = new Canvas(tempBitmap);
    }

    private void defaultValues() {
        // Example for a 100 by 100 px view at density 2: the inset is 10 px, the frame corners are
        // (10,10), (90,10), (10,90) and (90,90), and the erase corners are (0,0), (100,0), (0,100)
        // and (100,100).
        int offsetPosition = dpToPx(MARGIN_OFFSET_POSITION);
        int width = ivWidth - offsetPosition;
        int height = ivHeight - offsetPosition;
        x1 = offsetPosition;
        y1 = offsetPosition;
        x2 = width;
        y2 = offsetPosition;
        x3 = offsetPosition;
        y3 = height;
        x4 = width;
        y4 = height;

        int offsetPositionErase = dpToPx(MARGIN_OFFSET_POSITION_ERASE);
        x1Margin = offsetPositionErase;
        y1Margin = offsetPositionErase;
        x2Margin = ivWidth - offsetPositionErase;
        y2Margin = offsetPositionErase;
        x3Margin = offsetPositionErase;
        y3Margin = ivHeight - offsetPositionErase;
        x4Margin = ivWidth - offsetPositionErase;
        y4Margin = ivHeight - offsetPositionErase;
    }

    private void drawOnNewCanvas() {
        Path eraserPath = new Path();
        int curvePosition = dpToPx(CURVE_LINE_RADIUS);

        eraserPath.moveTo(x1Margin, y1Margin);
        // Each side is a quadratic curve whose control point sits at the side's midpoint, pushed
        // outward by the curve radius; in the example the top control is ((0+100)/2, 0-8) =
        // (50,-8).
        eraserPath.quadTo(
                (x1Margin + x2Margin) / 2,
                y1Margin - curvePosition,
                x2Margin,
                y2Margin);
        eraserPath.moveTo(x2Margin, y2Margin);
        eraserPath.quadTo(
                x4Margin + curvePosition,
                (y2Margin + y4Margin) / 2,
                x4Margin,
                y4Margin);
        eraserPath.moveTo(x4Margin, y4Margin);
        eraserPath.quadTo(
                (x4Margin + x3Margin) / 2,
                y3Margin + curvePosition,
                x3Margin,
                y3Margin);
        eraserPath.moveTo(x3Margin, y3Margin);
        eraserPath.quadTo(
                x1Margin - curvePosition,
                (y3Margin + y1Margin) / 2,
                x1Margin,
                y1Margin);
        // CLEAR mode makes every pixel under the 20 px stroke (at density 2) transparent. Up to 10
        // px of the image is cut inside each edge, less near each side's middle, where the curve
        // bulges outward.
        tempCanvas.drawPath(eraserPath, eraseLine);
        eraserPath.moveTo(x1Margin, y1Margin);
    }

    private void drawFrame() {
        int curvePosition = dpToPx(CURVE_LINE_RADIUS);
        Path path = new Path();

        // Same curve shape as the erase path but on the inset corners; in the example the top
        // control is (50, 10-8) = (50,2).
        path.moveTo(x1, y1);
        path.quadTo(
                (x1 + x2) / 2,
                y1 - curvePosition,
                x2,
                y2);
        path.moveTo(x2, y2);
        path.quadTo(
                x4 + curvePosition,
                (y2 + y4) / 2,
                x4,
                y4);
        path.moveTo(x4, y4);
        path.quadTo(
                (x4 + x3) / 2,
                y3 + curvePosition,
                x3,
                y3);
        path.moveTo(x3, y3);
        path.quadTo(
                x1 - curvePosition,
                (y3 + y1) / 2,
                x1,
                y1);
        // Drawn after the erase so the cleared band cannot cut into it; in the example the 3 px
        // frame stroke around 10 px in overlaps that band.
        tempCanvas.drawPath(path, paint);
        path.moveTo(x1, y1);
        path.close();
    }

    private void init(AttributeSet attrs) {
        if (isInEditMode())
            return;

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setBackgroundColor(0);

        // Initializer block of an anonymous Paint subclass; it runs after the ANTI_ALIAS_FLAG
        // constructor and can call dpToPx on this view.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
            setColor(Color.WHITE);
            setStyle(Style.STROKE);
            setStrokeCap(Cap.ROUND);
            setStrokeWidth(dpToPx(STROKE_WIDTH));
            setAntiAlias(true);
        }};

        eraseLine = new Paint(Paint.ANTI_ALIAS_FLAG) {{
            setColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setStyle(Style.FILL_AND_STROKE);
            setStrokeCap(Cap.SQUARE);
            setStrokeWidth(dpToPx(ERASE_STROKE_WIDTH));
            setAntiAlias(true);
            setAlpha(255);
        }};

        //create frame path
        int curvePosition = dpToPx(CURVE_LINE_RADIUS);
        framePath = new Path();
        //draw border
        framePath.moveTo(x1, y1);
        framePath.quadTo(
                (x1 + x2) / 2,
                y1 - curvePosition,
                x2,
                y2);
        framePath.moveTo(x2, y2);
        framePath.quadTo(
                x4 + curvePosition,
                (y2 + y4) / 2,
                x4,
                y4);
        framePath.moveTo(x4, y4);
        framePath.quadTo(
                (x4 + x3) / 2,
                y3 + curvePosition,
                x3,
                y3);
        framePath.moveTo(x3, y3);
        framePath.quadTo(
                x1 - curvePosition,
                (y3 + y1) / 2,
                x1,
                y1);
        framePath.moveTo(x1, y1);
        framePath.close();
    }

    /**
     * Scales by the logical density, not the physical xdpi. At density 2, 5 dp gives 10 px and
     * 1.5 dp gives 3 px.
     */
    public int dpToPx(final float dp) {
        return Math.round(dp * getContext().getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable, no image is drawn. In edit mode init returned before creating the
        // paints, so drawing is skipped as well.
        if (getDrawable() == null || isInEditMode())
            return;

        createNewCanvas(canvas);
        // The superclass draws the image into the offscreen bitmap rather than the screen, so the
        // clear and the frame that follow act on the image alone.
        super.onDraw(tempCanvas);
        drawOnNewCanvas();
        drawFrame();
        canvas.drawBitmap(tempBitmap, 0, 0, null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Recomputed on each measure so the corners follow size changes.
        ivWidth = getMeasuredWidth();
        ivHeight = getMeasuredHeight();
        defaultValues();
    }
}
