/*
 * Lets programmatic page changes on the non-swipeable pager run slower. Each constructor uses
 * reflection to swap the pager's own scroller for a FactorScroller that keeps the pager's
 * interpolator. setScrollDurationFactor then scales the duration of every scroll that scroller
 * starts. If the swap fails, the error is only logged, the setter does nothing, and pages change
 * at normal speed.
 */
package com.allalio.goliazapp.main.navigation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import timber.log.Timber;

/**
 * A NonSwipableViewPager whose page changes can be slowed down.
 */
public class NonSwipableAnimatedViewPager extends NonSwipableViewPager {

    /**
     * Null when the reflective swap failed, which is why setScrollDurationFactor checks it first.
     */
    private FactorScroller mScroller;

    public NonSwipableAnimatedViewPager(Context context) {
        super(context);
        initScroller();
    }

    public NonSwipableAnimatedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /**
     * ViewPager keeps its Scroller private, so a slower one is put in its place.
     */
    private void initScroller() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // Reading the static field with a null receiver reuses the pager's easing curve, so
            // only the timing changes.
            mScroller = new FactorScroller(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            Timber.e(e, "NonSwipableAnimatedViewPager: the page scroller cannot be replaced");
        }
    }

    /**
     * A factor of 3 makes each page change last three times as long.
     */
    public void setScrollDurationFactor(double factor) {
        if (mScroller != null) mScroller.factor = factor;
    }

    private static class FactorScroller extends Scroller {
        /**
         * Starts at 1, so durations stay unchanged until a factor is set.
         */
        double factor = 1;

        FactorScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // For example, a 250 ms scroll with factor 3 becomes 750 ms; the cast truncates, so
            // 255 ms at 0.5 gives 127.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
