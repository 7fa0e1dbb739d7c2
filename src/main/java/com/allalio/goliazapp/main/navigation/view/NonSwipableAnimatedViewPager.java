package com.allalio.goliazapp.main.navigation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

import timber.log.Timber;

/**
 * A NonSwipableViewPager whose programmatic page changes scroll more slowly: every scroll lasts
 * the scroll duration factor times its normal duration.
 */
public class NonSwipableAnimatedViewPager extends NonSwipableViewPager {

    private ScrollerCustomDuration scroller;

    public NonSwipableAnimatedViewPager(Context context) {
        super(context);
        initScroller();
    }

    public NonSwipableAnimatedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /**
     * ViewPager keeps its Scroller in a private field, so the slower one is put there by reflection.
     */
    private void initScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        if (scroller != null) scroller.scrollFactor = scrollFactor;
    }

    private static class ScrollerCustomDuration extends Scroller {
        double scrollFactor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }
}
