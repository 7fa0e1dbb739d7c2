/*
 * Connects OnboardingOneActivity's fields to views in a given view tree and sends clicks on the
 * man, woman and next views to onViewClicked through debouncing listeners. unbind undoes this, and
 * it may be called only once.
 */
package com.allalio.goliazapp.onboarding.onboarding_one.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class OnboardingOneActivity_ViewBinding implements Unbinder {
    private OnboardingOneActivity target;

    /**
     * The clicked views are kept so unbind can detach their listeners after the activity fields
     * are cleared.
     */
    private View manClickView;
    private View womanClickView;
    private View nextClickView;

    public OnboardingOneActivity_ViewBinding(OnboardingOneActivity target) {
        // Uses the activity window's decor view as the root for all lookups.
        this(target, target.getWindow().getDecorView());
    }

    public OnboardingOneActivity_ViewBinding(OnboardingOneActivity target, View view) {
        this.target = target;

        // findRequiredView throws if the id is missing from the layout; the description text goes
        // into that error message.
        View view2 = Utils.findRequiredView(view, R.id.text_man, "field 'manTv' and method 'onViewClicked'");
        // castView checks that the found view is a FontTextView before it is assigned.
        target.manTv = Utils.castView(view2, R.id.text_man, "field 'manTv'", FontTextView.class);
        manClickView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        View view3 = Utils.findRequiredView(view, R.id.text_woman, "field 'womanTv' and method 'onViewClicked'");
        target.womanTv = Utils.castView(view3, R.id.text_woman, "field 'womanTv'", FontTextView.class);
        womanClickView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        View view4 = Utils.findRequiredView(view, R.id.text_next, "field 'nextTv' and method 'onViewClicked'");
        target.nextTv = Utils.castView(view4, R.id.text_next, "field 'nextTv'", FontTextView.class);
        nextClickView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        // The title is bound as a field only and gets no click listener.
        target.titleTv = Utils.findRequiredViewAsType(view, R.id.setting_title, "field 'titleTv'", FontTextView.class);
    }

    @Override
    public void unbind() {
        OnboardingOneActivity target = this.target;
        // target is cleared right after this check, so a second unbind fails here instead of
        // touching cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.manTv = null;
        target.womanTv = null;
        target.nextTv = null;
        target.titleTv = null;

        manClickView.setOnClickListener(null);
        manClickView = null;
        womanClickView.setOnClickListener(null);
        womanClickView = null;
        nextClickView.setOnClickListener(null);
        nextClickView = null;
    }
}
