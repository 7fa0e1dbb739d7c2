/*
 * Feeds a view's touch events into a GestureDetector and turns its callbacks into tap and left or
 * right swipe hooks. onTouch records the most pointers seen during a gesture, so a tap can report
 * multi-finger touches. It resets that count when the gesture ends.
 */
package com.allalio.goliazapp.activities.listeners;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Tells taps from horizontal swipes on a view. Subclasses override what they handle.
 */
public class OnSwipeTouchListener implements View.OnTouchListener {

    /**
     * Minimum horizontal travel in pixels, and minimum fling speed in pixels per second, for a
     * swipe.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    private final GestureDetector mGestureDetector;
    private int mPointerCount;

    public OnSwipeTouchListener(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Counted before the detector runs, so onSingleTapUp, fired from this same ACTION_UP, sees
        // the full count.
        mPointerCount = Math.max(mPointerCount, event.getPointerCount());
        boolean handled = mGestureDetector.onTouchEvent(event);
        // Reset only after dispatch, ready for the next gesture.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            mPointerCount = 0;
        }
        return handled;
    }

    /**
     * pointerCount is the most fingers that touched during the tap.
     */
    public void onSingleTap(int pointerCount) {
    }

    public void onSwipeLeft() {
    }

    public void onSwipeRight() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event makes onTouch return true, so the view keeps receiving the
            // rest of the gesture.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            onSingleTap(mPointerCount);
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (e1 == null || e2 == null) return false;
            float dx = e2.getX() - e1.getX();
            float dy = e2.getY() - e1.getY();
            // Rejects moves that are mostly vertical, short or slow: dx 150, dy 40 and velocityX
            // 300 makes a swipe; dx 80 does not.
            if (Math.abs(dx) < Math.abs(dy) || Math.abs(dx) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY) {
                return false;
            }
            // A positive dx means the finger moved right.
            if (dx > 0) {
                onSwipeRight();
            } else {
                onSwipeLeft();
            }
            return true;
        }
    }
}
