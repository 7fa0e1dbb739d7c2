package com.allalio.goliazapp.shared.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FullSpaceDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    /**
     * Spacing is in pixels and goes below every item, the last one too.
     */
    public FullSpaceDividerItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = spacing;
    }
}
