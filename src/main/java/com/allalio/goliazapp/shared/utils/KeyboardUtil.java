/*
 * Adjusts padding for the soft keyboard and hides it. The constructor registers a global-layout
 * listener on the window's decor view at once. The listener stays until disable() is called. On
 * each layout pass it recomputes the covered height and sets the content view's bottom padding to
 * that height.
 */
package com.allalio.goliazapp.shared.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Keeps a view above the soft keyboard of a full-screen window, where the window does not resize:
 * the view's bottom padding follows the height the keyboard covers.
 */
public class KeyboardUtil {

    private final View mDecorView;
    private final View mContentView;

    private final ViewTreeObserver.OnGlobalLayoutListener mListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            mDecorView.getWindowVisibleDisplayFrame(visible);
            // The height below the visible frame, e.g. root 2000 and visible bottom 1200 give 800;
            // with no keyboard it is 0, and negative values are clamped.
            int covered = mDecorView.getRootView().getHeight() - visible.bottom;
            int padding = covered > 0 ? covered : 0;
            // Skips setPadding when the padding already matches, so a layout pass that changes
            // nothing does not set it again.
            if (mContentView.getPaddingBottom() != padding) {
                mContentView.setPadding(mContentView.getPaddingLeft(), mContentView.getPaddingTop(), mContentView.getPaddingRight(), padding);
            }
        }
    };

    public KeyboardUtil(Activity activity, View contentView) {
        mDecorView = activity.getWindow().getDecorView();
        mContentView = contentView;
        mDecorView.getViewTreeObserver().addOnGlobalLayoutListener(mListener);
    }

    public void disable() {
        mDecorView.getViewTreeObserver().removeOnGlobalLayoutListener(mListener);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With nothing focused, the decor view still provides a window token to hide against.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
