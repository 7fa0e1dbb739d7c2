/*
 * A BottomSheetBehavior that overrides its touch and nested-scroll hooks to decline or do nothing,
 * so the user cannot drag or fling the sheet. It can still be moved through the inherited state
 * methods, from code.
 */
package com.allalio.goliazapp.premium.premiumlist.view.filter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class NonDragableBottomSheet<V extends View> extends BottomSheetBehavior<V> {
    public NonDragableBottomSheet() {
        super();
    }

    /**
     * This constructor is the one used when the behavior is declared in a layout XML attribute.
     */
    public NonDragableBottomSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return false;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        return false;
    }

    @Override public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        return false;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
    }
}
