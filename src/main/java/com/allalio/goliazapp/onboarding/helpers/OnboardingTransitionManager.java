/*
 * Sets up slide window transitions for an activity and, on teardown, removes that activity's decor
 * view from the platform's per-thread map of running transitions. That map is reached by
 * reflection on a private static field of TransitionManager. The context must be an Activity,
 * because both methods cast it. setWindowTransitions has to run before any content is set, because
 * a window feature request is rejected after that.
 */
package com.allalio.goliazapp.onboarding.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import android.util.ArrayMap;
import android.transition.Transition;
import android.transition.TransitionManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class OnboardingTransitionManager {
    public static final String MID_CONTAINER_TRANSITION_NAME = "midcontainer";
    public static final String TITLE_TRANSITION_NAME = "title";
    public static final String NEXT_TRANSITION_NAME = "next";



    /**
     * Must be an Activity, or the casts in both methods throw ClassCastException.
     */
    private Context context;



    public OnboardingTransitionManager(Context context) {
        this.context = context;
    }



    public OnboardingTransitionManager setWindowTransitions() {
        Activity activity = (Activity) this.context;
        // Window.requestFeature throws AndroidRuntimeException once content has been set, so this
        // call has to come before setContentView.
        activity.getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Exiting views slide out toward the left edge, and on return they slide out toward
            // the right.
            Slide slideIn = new Slide(Gravity.LEFT);
            Slide slideOut = new Slide(Gravity.RIGHT);
            activity.getWindow().setReturnTransition(slideOut);
            activity.getWindow().setExitTransition(slideIn);
        }
        // Returns this, so construction and setup fit in one expression.
        return this;
    }


    // Drops this activity's decor view from the running transitions so it is not leaked
    public void removeActivityFromTransitionManager() {
        Activity activity =(Activity) this.context;
        // Returns at once below API 21, the same level that setWindowTransitions checks.
        if (Build.VERSION.SDK_INT < 21)
            return;
        Class transitionManager = TransitionManager.class;
        try {
            Field runningTransitions = transitionManager.getDeclaredField("sRunningTransitions");
            // The field is static, so the Field.get call below ignores the object passed to it.
            runningTransitions.setAccessible(true);
            // The map is held per thread, so only the calling thread's entry is reached; onDestroy
            // runs on the main thread.
            ThreadLocal<WeakReference<ArrayMap<ViewGroup,
                    ArrayList<Transition>>>> mThreadLocal =
                    (ThreadLocal<WeakReference<ArrayMap<ViewGroup,
                            ArrayList<Transition>>>>) runningTransitions.get(transitionManager);
            // Either this thread never stored a map or the weak reference has been cleared, so
            // there is nothing to remove.
            if (mThreadLocal.get() == null || mThreadLocal.get().get() == null)
                return;
            ArrayMap<ViewGroup, ArrayList<Transition>> runningTrans =
                    mThreadLocal.get().get();
            View decorView = activity.getWindow().getDecorView();
            if (runningTrans.containsKey(decorView)) {
                runningTrans.remove(decorView);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
