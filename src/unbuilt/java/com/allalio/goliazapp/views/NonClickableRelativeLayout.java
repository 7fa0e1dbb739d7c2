/*
 * Relative layout that swallows every touch event before it can reach its children.
 */
package com.allalio.goliazapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class NonClickableRelativeLayout extends RelativeLayout{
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
        // Returning true without calling super consumes the event, so neither the children nor any
        // view behind this layout gets it.
        return true;
    }
}
