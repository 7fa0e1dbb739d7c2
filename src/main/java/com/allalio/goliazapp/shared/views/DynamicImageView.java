package com.allalio.goliazapp.shared.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Class used to resize an ImageView to fit exactly its width:
 * - with FIT_CENTER, the height follows the image's ratio,
 * - with any other ScaleType, images narrower than a ratio of 4/3 are cropped to 4/3, other images keep their ratio.
 */
public class DynamicImageView extends ImageView {

    private final float RATIO = 4/3f;
    private Matrix matrix;
    private RectF viewRectF;
    private RectF imageRectF;

    private int mPreWidth;
    private int mPreHeight;

    public DynamicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if(isInEditMode())
            return;

        imageRectF = new RectF();
        viewRectF = new RectF();
        matrix = new Matrix();
    }

    /**
     * Sets the image matrix and measured size from the drawable's size. Only the width is taken
     * from widthMeasureSpec; the height spec is ignored.
     */
    private void resize(int widthMeasureSpec, int drawableWidth, int drawableHeight, boolean hyperHeight) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = (int)((float) width / RATIO);
        float top = 0;
        float imageHeight = drawableHeight;
        float imageRatio = (float) drawableWidth / imageHeight;
        // With FIT_CENTER, or an image wider than 4/3, the height follows the image's own ratio.
        // For example, 1200 px wide with a 1600x900 image gives 1200 / 1.78 = 675.
        if(!hyperHeight || (imageRatio > RATIO)) {
            height = (int) ((float) width / imageRatio);
        } else if(imageRatio < RATIO) {
            // Narrower images keep a 4/3 window. A 1000x1000 image gives a window 750 tall, with
            // top = 250 / 3 = 83 and bottom 833, shown at 1200x900. An exact 4/3 ratio keeps width
            // / RATIO.
            imageHeight = drawableWidth / RATIO;
            // We want to see a bit more of the top of the drawable than the bottom. 2/3 on the bottom, 1/3 on the top
            top = (drawableHeight - imageHeight) / 3;
            imageHeight = (int) (imageHeight + top);
        }
        imageRectF.set(0, top, drawableWidth, imageHeight);
        viewRectF.set(0, 0, width, height);
        matrix.setRectToRect(imageRectF, viewRectF, Matrix.ScaleToFit.CENTER);
        setImageMatrix(matrix);
        setMeasuredDimension(width, height);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        boolean hyperHeight = getScaleType() != ScaleType.FIT_CENTER;
        if (drawable != null) {
            resize(widthMeasureSpec, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), hyperHeight);
        } else if(mPreWidth > 0 && mPreHeight > 0) {
            resize(widthMeasureSpec, mPreWidth, mPreHeight, hyperHeight);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Expected drawable size, used by onMeasure while no drawable is set. It is ignored unless
     * both values are positive.
     */
    public void setPreSize(int width, int height) {
        mPreWidth = width;
        mPreHeight = height;
        invalidate();
    }
}
