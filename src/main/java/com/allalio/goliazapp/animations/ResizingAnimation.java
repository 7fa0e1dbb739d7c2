/*
 * Animates a view's layout width from the width it had when this animation was built to a target
 * width. On each frame it sets the layout width and requests a new layout.
 */
package com.allalio.goliazapp.animations;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ResizingAnimation extends Animation
{
    private View view;
    private int startWidth;
    private int width;

    public ResizingAnimation(View view, int width)
    {
        this.view = view;
        this.width = width;
        startWidth = view.getWidth();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t)
    {
        // Linear step: from 100 to 300 at time 0.5 gives 100 + 200 * 0.5 = 200.
        int newWidth = startWidth + (int) (((float)(width - startWidth)) * interpolatedTime);
        view.getLayoutParams().width = newWidth;
        view.requestLayout();
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
