/*
 * Relative layout that takes every touch event and passes none of them on.
 */
package com.allalio.goliazapp.shared.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Layout that bypasses click on all children views
 */

public class NonClickableRelativeLayout extends RelativeLayout {

    public NonClickableRelativeLayout(Context context) {
        super(context);
    }

    public NonClickableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonClickableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Reports the event as handled without calling super, so children never receive a touch
        // and the parent treats the event as consumed.
        return true;
    }
}
