/*
 * Animates a view's width over 200 ms by rewriting its layout params on each frame.
 */
package com.allalio.goliazapp.shared.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class Animations {

    /**
     * Animates the view's width to the given fraction of width.
     */
    public static void animateProgressionBar(final View view, int width, float fraction) {
        // Starts from the current width. For width 300 and fraction 0.5 the target is 150 px,
        // truncated toward zero.
        ValueAnimator animator = ValueAnimator.ofInt(view.getWidth(), (int) (width * fraction));
        animator.addUpdateListener(animation -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = (int) animation.getAnimatedValue();
            view.setLayoutParams(params);
        });
        animator.setDuration(200);
        animator.start();
    }
}
