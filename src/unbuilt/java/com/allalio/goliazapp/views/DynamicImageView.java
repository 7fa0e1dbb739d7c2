/*
 * Image view that takes its width from the measure spec and picks its height from the content's
 * aspect ratio, falling back first to a preset size and then to default measuring. Content wider
 * than 4:3, or shown with FIT_CENTER, keeps its own ratio; taller content is cropped to 4:3
 * through the image matrix.
 */
package com.allalio.goliazapp.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class DynamicImageView extends ImageView {

	private final float RATIO = 4f/3f;
	private int mPreWidth;
	private int mPreHeight;
	private RectF imageRectF;
	private RectF viewRectF;
	private Matrix matrix;

	public DynamicImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);

		// In the layout editor the rects and matrix stay null.
		if (isInEditMode()) return;

		this.imageRectF = new RectF();
		this.viewRectF = new RectF();
		this.matrix = new Matrix();
	}


	public void setPreSize(int preWidth, int preHeight){
		mPreWidth = preWidth;
		mPreHeight = preHeight;
		invalidate();
	}

	@Override
	protected void onMeasure(int measureSpecWidth, int measureSpecHeight) {

		Drawable drawable = this.getDrawable();
		boolean isStretchable = this.getScaleType() != ScaleType.FIT_CENTER;

		if (drawable != null) {
			resize(measureSpecWidth,  drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), isStretchable);
		}else if(mPreWidth>0 && mPreHeight>0){
			resize(measureSpecWidth, mPreWidth, mPreHeight, isStretchable);
		}
		else {
			super.onMeasure(measureSpecWidth, measureSpecHeight);
		}
	}

	private void resize(int measureSpecWidth, int ogWidth, int ogHeight, boolean isStretchable){ // sizes the view from the given content size
		int originalWidth = ogWidth;
		int originalHeight = ogHeight;

		int calculatedWidth = View.MeasureSpec.getSize(measureSpecWidth);
		int calculatedHeight = (int) (calculatedWidth / RATIO);
		float yOffset = 0f;

		float originalRatio = originalWidth / (float) originalHeight;

		// Example: 1600x900 content in an 800 px width has a ratio of 1.78, so the height is
		// 800/1.78 = 450.
		if (!isStretchable || originalRatio > RATIO) {
			calculatedHeight = (int) (calculatedWidth / originalRatio);
		} else if (originalRatio < RATIO) {
			float croppedHeight = originalWidth / RATIO;
			yOffset = (ogHeight - croppedHeight) / 3f;
			originalHeight = (int) (yOffset + croppedHeight);

		}
		imageRectF.set(0, 0f + yOffset, originalWidth, originalHeight);

		viewRectF.set(0, 0, calculatedWidth, calculatedHeight);

		matrix.setRectToRect(imageRectF, viewRectF, Matrix.ScaleToFit.CENTER);
		this.setImageMatrix(matrix);

		setMeasuredDimension(calculatedWidth, calculatedHeight);
	}



}
