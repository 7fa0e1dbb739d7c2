/*
 * Draws a colored horizontal line between RecyclerView items, plus one more above the first item,
 * and reserves gap space for each line. The constructor turns a width in dp into pixels on the
 * paint. getItemOffsets and onDraw then apply the same position test, so the space reserved and
 * the lines drawn match.
 */
package com.allalio.goliazapp.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CrosstrainSeparatorDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint;

    public CrosstrainSeparatorDecoration(Context context, int color, float dpWidth) {
        super();

        mPaint = new Paint();
        mPaint.setColor(color);
        // applyDimension multiplies dp by display density, so 1 dp on a density-3 screen gives a 3
        // px stroke; the offsets later truncate it to int.
        mPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth, context.getResources().getDisplayMetrics()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

        // Every item except the last gets a gap below it, and the first item also gets one above,
        // for example 3 px top and bottom.
        if (state.getItemCount() > 0 && position < state.getItemCount() - 1) {
            if(position==0)
                outRect.set(0, (int) mPaint.getStrokeWidth(), 0, (int) mPaint.getStrokeWidth());
            else
                outRect.set(0, 0, 0, (int) mPaint.getStrokeWidth());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Half the stroke width moves the line's centre into the gap, so the stroke covers the
        // strip reserved below the child instead of overlapping it.
        int offset = (int) (mPaint.getStrokeWidth() / 2);

        for (int i = 0; i < parent.getChildCount(); i++) {
            View c2 = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) c2.getLayoutParams()).getViewAdapterPosition();

            if (state.getItemCount() > 0 && position < state.getItemCount() - 1) {
                c.drawLine(c2.getLeft(), c2.getBottom()+offset, c2.getRight(), c2.getBottom()+offset, mPaint);
                // The extra line for the first item goes into the top gap reserved in
                // getItemOffsets.
                if(position==0)
                    c.drawLine(c2.getLeft(), c2.getTop()-offset, c2.getRight(), c2.getTop()-offset, mPaint);
            }
        }
    }
}
