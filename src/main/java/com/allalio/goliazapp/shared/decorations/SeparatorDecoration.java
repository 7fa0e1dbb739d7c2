/*
 * Draws a line below each RecyclerView item except the last, and skips the first item when
 * hasHeader is set. getItemOffsets reserves the stroke width below an item, and onDraw paints the
 * line in that space.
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

public class SeparatorDecoration extends RecyclerView.ItemDecoration {

    private final Paint mPaint;
    private final Boolean hasHeader;

    public SeparatorDecoration(final Context context, final int color, final float heightDp, final Boolean hasHeader) {
        this.hasHeader = hasHeader;
        mPaint = new Paint();
        mPaint.setColor(color);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, metrics);
        // The stroke width, in pixels after the dp conversion, is both the gap reserved and the
        // line thickness.
        mPaint.setStrokeWidth(px);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getBindingAdapterPosition();
        // With 5 items and a header, positions 1, 2 and 3 get a gap, because position 0 is the
        // header and position 4 is last.
        if((!hasHeader || position>0) && state.getItemCount()>0 && position < state.getItemCount()-1) {
            outRect.set(0, 0, 0,(int)mPaint.getStrokeWidth());
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int halfStrokeWidth = (int) (mPaint.getStrokeWidth() / 2);
        for (int i = 0; i < parent.getChildCount(); i++) {
            // With a header, the header row is skipped here by its adapter position, matching
            // getItemOffsets.
            View view = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getBindingAdapterPosition();
            if(!hasHeader || position>0) {
                if (state.getItemCount() > 0 && position < state.getItemCount() - 1) {
                    // The line sits half a stroke below the bottom edge, so it fills the gap that
                    // getItemOffsets reserved.
                    c.drawLine(view.getLeft(), view.getBottom() + halfStrokeWidth, view.getRight(), view.getBottom() + halfStrokeWidth, mPaint);
                }
            }
        }
    }
}
