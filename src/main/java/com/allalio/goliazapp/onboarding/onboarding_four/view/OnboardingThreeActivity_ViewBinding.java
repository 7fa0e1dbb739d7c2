/*
 * Connects OnboardingThreeActivity's annotated fields to views found under a source view, and
 * sends clicks on the Next view to onViewClicked. Each lookup is required, so a missing id or a
 * wrong view type throws at bind time, with the field name in the message. unbind nulls every
 * field and detaches the click listener, and it works once; a second call throws.
 */
package com.allalio.goliazapp.onboarding.onboarding_four.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class OnboardingThreeActivity_ViewBinding implements Unbinder {
    private OnboardingThreeActivity target;

    private View nextView;

    public OnboardingThreeActivity_ViewBinding(OnboardingThreeActivity target) {
        // Searches from the window's decor view, so any view in the activity's layout can be
        // found.
        this(target, target.getWindow().getDecorView());
    }

    public OnboardingThreeActivity_ViewBinding(final OnboardingThreeActivity target, View source) {
        this.target = target;

        View view;
        target.checkboxContainerOne = Utils.findRequiredViewAsType(source, R.id.checkbox_container_one, "field 'checkboxContainerOne'", LinearLayout.class);
        target.checkboxContainerTwo = Utils.findRequiredViewAsType(source, R.id.checkbox_container_two, "field 'checkboxContainerTwo'", LinearLayout.class);
        target.checkboxContainerThree = Utils.findRequiredViewAsType(source, R.id.checkbox_container_three, "field 'checkboxContainerThree'", LinearLayout.class);
        // A plain lookup is used because one view backs both a field and a click handler; it is
        // cast to FontTextView separately.
        view = Utils.findRequiredView(source, R.id.text_next, "field 'nextTv' and method 'onViewClicked'");
        target.nextTv = Utils.castView(view, R.id.text_next, "field 'nextTv'", FontTextView.class);
        // Kept so unbind can remove the listener after the target's fields are nulled.
        nextView = view;
        // Repeat clicks in quick succession are dropped, so a double tap runs onViewClicked only
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked();
            }
        });
        target.backgroundIv = Utils.findRequiredViewAsType(source, R.id.background_image_view, "field 'backgroundIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.setting_title, "field 'titleTv'", FontTextView.class);
        target.midContainer = Utils.findRequiredViewAsType(source, R.id.horizontal_buttons_layout, "field 'midContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        OnboardingThreeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field resets, so a second unbind hits the null check above and
        // throws.
        this.target = null;

        target.checkboxContainerOne = null;
        target.checkboxContainerTwo = null;
        target.checkboxContainerThree = null;
        target.nextTv = null;
        target.backgroundIv = null;
        target.titleTv = null;
        target.midContainer = null;

        nextView.setOnClickListener(null);
        nextView = null;
    }
}
