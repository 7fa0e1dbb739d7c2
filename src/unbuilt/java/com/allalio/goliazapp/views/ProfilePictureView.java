/*
 * Draws the image into an offscreen bitmap, clears a band along the view's edges, strokes a thin
 * white frame with slightly outward-bulging sides inside that band, and then copies the bitmap
 * onto the view's canvas. The corner positions for both the cleared band and the frame are
 * recomputed from the measured size on each onMeasure pass, so drawing relies on measure having
 * run first. In edit mode, init and onDraw both return early, so the layout preview draws no
 * image.
 */
package com.allalio.goliazapp.views;

import android.content.Context;
import android.content.res.Resources;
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
     * Measured size, copied in onMeasure and used only by defaultValues to place the corners.
     */
    private int ivWidth;
    private int ivHeight;

    /**
     * Corners of the cleared band: 1 is top-left, 2 top-right, 3 bottom-left, 4 bottom-right. With
     * a zero offset they sit on the view's edges.
     */
    private int x1Margin;
    private int y1Margin;
    private int x2Margin;
    private int y2Margin;
    private int x3Margin;
    private int y3Margin;
    private int x4Margin;
    private int y4Margin;

    /**
     * Frame corners, in the same order as the band corners, set 5dp in from each edge.
     */
    private int x1;
    private int y1;
    private int x2;
    private int y2;
    private int x3;
    private int y3;
    private int x4;
    private int y4;
    private Paint paint;
    private Paint eraseLine;
    /**
     * Canvas over bm, replaced on every onDraw. Both drawing helpers draw into it, so they need
     * createNewCanvas to have run first.
     */
    private Canvas temp;
    private Path framePath;

    private static final String TAG = ProfilePictureView.class.getSimpleName();

    private static final float CURVE_LINE_RADIUS      = 4;
    private static final float STROKE_WIDTH           = 1.5f;
    private static final float ERASE_STROKE_WIDTH     = 10f;
    private static final float MARGIN_OFFSET_POSITION_ERASE = 0;
    private static final float MARGIN_OFFSET_POSITION = 5;




    private Bitmap bm;



    public ProfilePictureView(Context context) {
        super(context);
        init(null);
    }

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ProfilePictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }



    private void init(AttributeSet attrs) {

        if(isInEditMode()) return;

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setBackgroundColor(Color.TRANSPARENT);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
            setColor(Color.WHITE);
            setStyle(Style.STROKE);
            setStrokeCap(Cap.ROUND);
            setStrokeWidth(dpToPx(STROKE_WIDTH));
            setAntiAlias(true);
        }};

        // CLEAR sets every pixel it touches to transparent, whatever colour is set. The 10dp
        // stroke reaches 5dp to each side of the edge path.
        eraseLine = new Paint(Paint.ANTI_ALIAS_FLAG) {{
            setColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
            setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            setStyle(Style.FILL_AND_STROKE);
            setStrokeCap(Cap.SQUARE);
            setStrokeWidth(dpToPx(ERASE_STROKE_WIDTH));
            setAntiAlias(true);
            setAlpha(255);
        }};

        // A quadratic curve whose control point is pushed out by this radius bulges by half of it
        // at the middle, so 4dp gives about 2dp.
        float radius = dpToPx(CURVE_LINE_RADIUS);

        framePath = new Path();
        framePath.moveTo(x1, y1);
        framePath.quadTo((x1 + x2) / 2, y1 - radius, x2, y2);
        framePath.moveTo(x2, y2);
        framePath.quadTo(x4 + radius, (y2 + y4) / 2, x4, y4);
        framePath.moveTo(x4, y4);
        framePath.quadTo((x4 + x3) / 2, y3 + radius, x3, y3);
        framePath.moveTo(x3, y3);
        framePath.quadTo(x1 - radius, (y3 + y1) / 2, x1, y1);
        framePath.moveTo(x1, y1);
        framePath.close();

    }


    /**
     * The corners depend on the measured size, so they are refreshed on each measure pass before
     * the next onDraw.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        ivWidth = getMeasuredWidth();
        ivHeight = getMeasuredHeight();

        defaultValues();
    }


    private void defaultValues() {

        // With density 2 and a 200x200px view, offset is 10 and the frame corners are (10,10),
        // (190,10), (10,190) and (190,190). The erase offset is 0, so the band corners are the
        // view's own corners.
        int offset = dpToPx(MARGIN_OFFSET_POSITION);
        int width = ivWidth - offset;
        int height = ivHeight - offset;

        x1 = offset; y1 = offset; x2 = width; y2 = offset;
        x3 = offset; y3 = height; x4 = width; y4 = height;

        offset = dpToPx(MARGIN_OFFSET_POSITION_ERASE);
        width = ivWidth - offset;
        height = ivHeight - offset;

        x1Margin = offset; y1Margin = offset; x2Margin = width; y2Margin = offset;
        x3Margin = offset; y3Margin = height; x4Margin = width; y4Margin = height;



    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a drawable there is nothing to frame, so nothing is drawn.
        if(getDrawable() == null || isInEditMode()) return;
        createNewCanvas(canvas);
        // The superclass draws the image into the offscreen bitmap rather than the screen, so
        // CLEAR later removes only image pixels there.
        super.onDraw(temp);

        // Erasing comes before the frame so the frame's stroke is not cut where it overlaps the
        // cleared band.
        drawOnNewCanvas();
        drawFrame();

        canvas.drawBitmap(bm, 0, 0, null);
    }


    private void createNewCanvas(Canvas canvas) {

        // Matches the target canvas size. ARGB_8888 keeps an alpha channel for the cleared pixels.
        bm = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(),
                Bitmap.Config.ARGB_8888);

        // set default alpha value to all pixels
        bm.eraseColor(Color.TRANSPARENT);
        bm.setHasAlpha(true);

        temp = new Canvas(bm);
    }


    private void drawFrame() {

        // Each side is its own subpath: moveTo starts it at a corner and quadTo bends it outward
        // to the next corner. Control points use the integer midpoint of the two corners.
        Path framePath = new Path();
        float radius = dpToPx(4);

        framePath.moveTo(x1, y1);
        framePath.quadTo((x1 + x2) / 2, y1 - radius, x2, y2);
        framePath.moveTo(x2, y2);
        framePath.quadTo(x4 + radius, (y2 + y4) / 2, x4, y4);
        framePath.moveTo(x4, y4);
        framePath.quadTo((x4 + x3) / 2, y3 + radius, x3, y3);
        framePath.moveTo(x3, y3);
        framePath.quadTo(x1 - radius, (y3 + y1) / 2, x1, y1);

        temp.drawPath(framePath, paint);

        framePath.moveTo(x1, y1);
        framePath.close();

    }


    private void drawOnNewCanvas() {

        Path eraser = new Path();
        float radius = dpToPx(4);

        // The same four outward-bulging sides as the frame, traced around the band corners at the
        // view's edges.
        eraser.moveTo(x1Margin, y1Margin);
        eraser.quadTo((x1Margin + x2Margin) / 2, y1Margin - radius, x2Margin, y2Margin);
        eraser.moveTo(x2Margin, y2Margin);
        eraser.quadTo(x4Margin + radius, (y2Margin + y4Margin) / 2, x4Margin, y4Margin);
        eraser.moveTo(x4Margin, y4Margin);
        eraser.quadTo((x4Margin + x3Margin) / 2, y3Margin + radius, x3Margin, y3Margin);
        eraser.moveTo(x3Margin, y3Margin);
        eraser.quadTo(x1Margin - radius, (y3Margin + y1Margin) / 2, x1Margin, y1Margin);

        // With CLEAR and a 10dp stroke, this clears about 5dp inside each edge, leaving a
        // transparent border around the image.
        temp.drawPath(eraser, eraseLine);

        eraser.moveTo(x1Margin, y1Margin);
    }


    /**
     * Rounding also applies to the 1.5dp stroke width: density 2 gives 3px, and density 1 gives
     * 2px.
     */
    public int dpToPx(float dp) {
        Resources resources = getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scale is the logical density, not the physical horizontal dpi. With density 2, 5dp
        // becomes 10px, rounded to whole pixels.
        float px = dp * metrics.density;
        return Math.round(px);
    }

}
