/*
 * Adds a fixed bottom gap, in raw pixels, below every RecyclerView item except the last.
 */
package com.allalio.goliazapp.shared.decorations;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public SpaceDividerItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // super sets outRect to zero, so the last item keeps no offset. The adapter must be set,
        // because its item count is read.
        super.getItemOffsets(outRect, view, parent, state);

        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() -1 ) {
            outRect.bottom = spacing;
        }
    }

}
