/*
 * Transition set that runs a fade and an explode together on the views it targets.
 */
package com.allalio.goliazapp.shared.views;

import android.transition.Explode;
import android.transition.Fade;
import android.transition.TransitionSet;

public class TestTransition extends TransitionSet {
    public TestTransition() {
        setOrdering(ORDERING_TOGETHER);
        addTransition(new Fade()).
                addTransition(new Explode());
    }
}
