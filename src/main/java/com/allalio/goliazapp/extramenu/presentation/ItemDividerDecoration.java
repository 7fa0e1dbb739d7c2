/*
 * Draws the divider drawable under every visible row of a RecyclerView, after the rows themselves
 * are drawn, so the line sits on top of the row content.
 */
package com.allalio.goliazapp.extramenu.presentation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;

public class ItemDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Loaded once and shared by all rows; its bounds are reset before each draw.
     */
    private Drawable mDivider;

    public ItemDividerDecoration(Context context) {
        this.mDivider = context.getResources().getDrawable(R.drawable.shape_divider_black);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

        // Every divider spans the same width: the parent's width inside its left and right
        // padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // The line starts below the row's bottom margin. For example, a bottom of 200 and a
            // margin of 8 with a 2px drawable give a divider from 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + mDivider.getIntrinsicHeight();

            mDivider.setBounds(left, top, right, bottom);
            mDivider.draw(c);
        }
    }
}
