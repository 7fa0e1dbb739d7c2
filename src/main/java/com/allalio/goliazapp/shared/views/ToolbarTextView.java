/*
 * Text view that, once enableResize has supplied a toolbar, resizes itself on each size change to
 * be symmetric about the toolbar's horizontal center. resizeTitle compares the view's
 * parent-relative edges with half the toolbar width and sets the width to twice the smaller
 * distance.
 */
package com.allalio.goliazapp.shared.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

public class ToolbarTextView extends FontTextView {

    private Toolbar toolbar;

    public ToolbarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarTextView(Context context) {
        super(context);
    }

    public ToolbarTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void resizeTitle() {
        // If enableResize was never called, no toolbar is set and the view keeps its width.
        if (toolbar == null) {
            return;
        }
        int left = getLeft();
        int right = getRight();
        int toolbarCenter = toolbar.getWidth() / 2;
        int distanceLeftHalf = toolbarCenter - left;
        int distanceRightHalf = right - toolbarCenter;
        // Example: a toolbar 400 wide (center 200), left 50 and right 330 give distances 150 and
        // 130, so the width becomes 260. A negative distance means the view lies wholly on one
        // side of the center, and the width is left unchanged.
        int size = distanceLeftHalf >= distanceRightHalf ? distanceRightHalf : distanceLeftHalf;
        if (size < 0) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = size * 2;
        setLayoutParams(layoutParams);


        requestLayout();
        invalidate();
    }

    public void enableResize(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public interface IListener {
        void onSizeChanged(int w, int h, int oldw, int oldh);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        resizeTitle();
    }
}
