/*
 * RecyclerView decoration that pads only the outer ends of a list: the first item gets a left
 * inset and the last item a right inset, while the other sides keep what the base decoration set.
 */
package com.allalio.goliazapp.premium.subscription.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EdgeCenterDecoration extends RecyclerView.ItemDecoration {

    private int mLeft;
    private int mRight;

    public EdgeCenterDecoration(int left, int right) {
        super();
        mLeft = left;
        mRight = right;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Index of the last item, e.g. 4 for five items; with a single item both checks match
        // position 0, so it gets both insets.
        final int childCount = state.getItemCount() - 1;
        final int position = parent.getChildAdapterPosition(view);
        if (position == 0) {
            outRect.set(mLeft, outRect.top, outRect.right, outRect.bottom);
        }
        if (position == childCount) {
            outRect.set(outRect.left, outRect.top, mRight, outRect.bottom);
        }
    }
}
