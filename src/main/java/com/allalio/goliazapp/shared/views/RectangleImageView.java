/*
 * Shows an image whose left and right edges are cut on a slant by erasing two corner triangles
 * after the normal image draw. onSizeChanged rebuilds the triangle path from the new size, and
 * onDraw fills that path with a clearing paint over what ImageView drew, inside the view's own
 * hardware layer.
 */
package com.allalio.goliazapp.shared.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class RectangleImageView extends ImageView {

    private Paint paint = new Paint();
    private final Path path = new Path();

    public RectangleImageView(Context context) {
        super(context);
        init(null);
    }

    public RectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RectangleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // A separate hardware layer lets the CLEAR mode erase to transparent pixels in that layer
        // instead of affecting what lies under the view.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setBackgroundColor(Color.TRANSPARENT);
        // Paint that clears the pixels covered by the corner path
        paint = new Paint(Paint.ANTI_ALIAS_FLAG) {
            {
                setColor(Color.TRANSPARENT);
                setStyle(Paint.Style.FILL);
                setAntiAlias(true);
                setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
        };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after the image is drawn so the path erases part of it; until the first size change
        // the path is empty and nothing is cut.
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The slant's horizontal run is a fifth of the height: h = 100 gives p = 20, so the left
        // triangle is (0,0), (0,100), (20,100) and the right one is (w-20,0), (w,100), (w,0).
        int p = (int) (h * 0.2);
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(0, h);
        path.lineTo(p, h);
        path.lineTo(0, 0);
        path.moveTo(w - p, 0);
        path.lineTo(w, h);
        path.lineTo(w, 0);
        path.lineTo(w - p, 0);
        path.moveTo(w - p, h);
        path.close();
    }

}
