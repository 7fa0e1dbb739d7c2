/*
 * Draws a horizontal line of one color and dp thickness between RecyclerView items, plus one above
 * the first item, while the last item gets none. getItemOffsets reserves stroke-width space, and
 * onDraw paints the lines inside that space.
 */
package com.allalio.goliazapp.shared.decorations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CrosstrainSeparatorDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint;

    public CrosstrainSeparatorDecoration(final Context context, final int color, final float heightDp) {
        mPaint = new Paint();
        mPaint.setColor(color);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The dp height is turned into pixels once, and the stroke width then serves as both the
        // line thickness and the offset size.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, metrics);
        mPaint.setStrokeWidth(px);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getBindingAdapterPosition();
        // With one item, position 0 is not less than 0, so a single-item list gets no separator.
        if(state.getItemCount()>0 && position < state.getItemCount()-1) {
            if (position == 0) {
                outRect.set(0, (int) mPaint.getStrokeWidth(), 0, (int) mPaint.getStrokeWidth());
            } else {
                outRect.set(0, 0, 0, (int) mPaint.getStrokeWidth());
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int halfStrokeWidth = (int) (mPaint.getStrokeWidth() / 2);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
            if(state.getItemCount()>0 && position < state.getItemCount()-1) {
                // Drawing at the bottom plus half the stroke centers the line in the gap: with a 2
                // px stroke and a 2 px offset, the line at bottom + 1 covers bottom to bottom + 2.
                c.drawLine(view.getLeft(), view.getBottom() + halfStrokeWidth, view.getRight(), view.getBottom() + halfStrokeWidth, mPaint);
                if (position == 0) {
                    c.drawLine(view.getLeft(), view.getTop() - halfStrokeWidth, view.getRight(), view.getTop() - halfStrokeWidth, mPaint);
                }
            }
        }
    }
}
