package com.allalio.goliazapp.shared.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class HorizontalSeparatorDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    /**
     * Spacing is in pixels and goes between items of a horizontal list, not after the last one.
     */
    public HorizontalSeparatorDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) != state.getItemCount() - 1) {
            outRect.right = spacing;
        }
    }
}
