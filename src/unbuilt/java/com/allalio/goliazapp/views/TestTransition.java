/*
 * Runs a fade and an explode transition at the same time, as one transition set.
 */
package com.allalio.goliazapp.views;

import android.transition.Explode;
import android.transition.Fade;
import android.transition.TransitionSet;

public class TestTransition extends TransitionSet {
   public TestTransition() {
      setOrdering(ORDERING_TOGETHER);
      addTransition(new Fade()).addTransition(new Explode());

   }
}
