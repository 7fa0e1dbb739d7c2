/*
 * Adds a fixed bottom gap, in pixels, below each RecyclerView item except the adapter's last.
 */
package com.allalio.goliazapp.common;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpaceDividerItemDecoration(final int spacing){
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes outRect, so the last item ends with no offset at all.
        super.getItemOffsets(outRect, view, parent, state);

        // Needs an adapter set on the parent; the position comes from the adapter, not from the
        // visible children.
        if ((parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1))
            outRect.bottom = spacing;
    }
}
