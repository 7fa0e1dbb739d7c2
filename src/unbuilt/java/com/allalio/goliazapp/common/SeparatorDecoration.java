/*
 * Draws a colored horizontal line below every RecyclerView item except the last and reserves a gap
 * of the line's width for it. The stroke width is converted from dp to pixels once, in the
 * constructor. getItemOffsets and onDraw apply the same position test, so each drawn line lands in
 * space reserved for it.
 */
package com.allalio.goliazapp.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SeparatorDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint;

    public SeparatorDecoration(Context context, int color, float dpWidth) {
        super();

        mPaint = new Paint();
        mPaint.setColor(color);
        // Density scaling: 0.5 dp at density 2 gives a 1 px stroke.
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

        // With 5 items, positions 0 to 3 get a bottom gap and position 4 gets none; an empty
        // adapter reserves nothing.
        if (state.getItemCount() > 0 && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, (int) mPaint.getStrokeWidth());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The offset centres the stroke inside the bottom gap; drawing in onDraw puts the lines
        // beneath the item views.
        int offset = (int) (mPaint.getStrokeWidth() / 2);

        for (int i = 0; i < parent.getChildCount(); i++) {
            View c2 = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) c2.getLayoutParams()).getViewAdapterPosition();

            if (state.getItemCount() > 0 && position < state.getItemCount() - 1) {
                c.drawLine(c2.getLeft(), c2.getBottom()+offset, c2.getRight(), c2.getBottom()+offset, mPaint);
            }
        }
    }
}
