/*
 * Cuts a triangle off the left and right ends of the image so it appears as a slanted
 * parallelogram. The triangles are filled with a CLEAR paint after the superclass has drawn the
 * image.
 */
package com.allalio.goliazapp.views;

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

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        setBackgroundColor(Color.TRANSPARENT);

        // CLEAR turns every pixel under the filled triangles transparent, whatever colour is set.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG) {{
            setColor(Color.TRANSPARENT);
            setStyle(Style.FILL);
            setAntiAlias(true);
            setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }};

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The slant is 20% of the height, so a height of 100 gives 20px at each end.
        final int offset = (int) (h * .2);

        path.reset();

        // The left triangle (0,0), (0,h), (offset,h) removes the lower-left corner below the line
        // from the top-left corner to offset along the bottom.
        path.moveTo(0, 0);
        path.lineTo(0, h);
        path.lineTo(offset, h);
        path.lineTo(0, 0);

        // The right triangle (w-offset,0), (w,h), (w,0) removes the upper-right corner, so the two
        // slanted edges run parallel.
        path.moveTo(w - offset, 0);
        path.lineTo(w, h);
        path.lineTo(w, 0);
        path.lineTo(w - offset, 0);

        path.moveTo(w - offset, h);

        path.close();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }
}
