/*
 * Binds eleven OnboardingFourActivity fields to views in a given view tree. It wires four
 * clickable views (light mode text, next, light container, dark container) to onViewClicked
 * through debouncing listeners. unbind clears the eleven fields and detaches those four listeners,
 * and it may be called only once.
 */
package com.allalio.goliazapp.onboarding.onboarding_three.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class OnboardingFourActivity_ViewBinding implements Unbinder {
    private OnboardingFourActivity target;

    /**
     * These references exist only so unbind can remove the listeners; the two containers are not
     * otherwise stored anywhere.
     */
    private View lightModeTextClickView;
    private View nextClickView;
    private View lightModeContainerClickView;
    private View darkModeContainerClickView;

    public OnboardingFourActivity_ViewBinding(OnboardingFourActivity target) {
        // Uses the activity window's decor view as the root for all lookups.
        this(target, target.getWindow().getDecorView());
    }

    public OnboardingFourActivity_ViewBinding(OnboardingFourActivity target, View view) {
        this.target = target;

        target.bckgroundIv = Utils.findRequiredViewAsType(view, R.id.background_image_view, "field 'bckgroundIv'", ImageView.class);
        // findRequiredView throws if the id is absent from the layout; the description text goes
        // into that error message.
        View view2 = Utils.findRequiredView(view, R.id.light_mode_text_view, "field 'lightModeTv' and method 'onViewClicked'");

        // castView checks that the found view is a TextView before it is assigned.
        target.lightModeTv = Utils.castView(view2, R.id.light_mode_text_view, "field 'lightModeTv'", TextView.class);
        lightModeTextClickView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        // darkModeTv is bound as a field only, with no click listener set here.
        target.darkModeTv = Utils.findRequiredViewAsType(view, R.id.dark_mode_text_view, "field 'darkModeTv'", TextView.class);
        target.modeTv = Utils.findRequiredViewAsType(view, R.id.mode_name_text, "field 'modeTv'", FontTextView.class);
        target.titleTv = Utils.findRequiredViewAsType(view, R.id.setting_title, "field 'titleTv'", FontTextView.class);
        target.midContainer = Utils.findRequiredViewAsType(view, R.id.horizontal_buttons_layout, "field 'midContainer'", LinearLayout.class);

        View view3 = Utils.findRequiredView(view, R.id.text_next, "field 'nextTv' and method 'onViewClicked'");
        target.nextTv = Utils.castView(view3, R.id.text_next, "field 'nextTv'", FontTextView.class);
        nextClickView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        target.lightModeIv = Utils.findRequiredViewAsType(view, R.id.light_mode_image_view, "field 'lightModeIv'", ImageView.class);
        target.darkModeIv = Utils.findRequiredViewAsType(view, R.id.dark_mode_image_view, "field 'darkModeIv'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.nextContainer = Utils.findRequiredViewAsType(view, R.id.text_next_container, "field 'nextContainer'", FrameLayout.class);

        // The containers have no field on the activity, so only a listener is attached and the
        // description names just the method.
        View view4 = Utils.findRequiredView(view, R.id.light_mode_container, "method 'onViewClicked'");
        lightModeContainerClickView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });

        View view5 = Utils.findRequiredView(view, R.id.dark_mode_container, "method 'onViewClicked'");
        darkModeContainerClickView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        OnboardingFourActivity target = this.target;
        // target is cleared right after this check, so a second unbind fails here instead of
        // touching cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bckgroundIv = null;
        target.lightModeTv = null;
        target.darkModeTv = null;
        target.modeTv = null;
        target.titleTv = null;
        target.midContainer = null;
        target.nextTv = null;
        target.lightModeIv = null;
        target.darkModeIv = null;
        target.progressBar = null;
        target.nextContainer = null;

        // Listeners are removed from the kept views, since the activity fields above no longer
        // point at them.
        lightModeTextClickView.setOnClickListener(null);
        lightModeTextClickView = null;
        nextClickView.setOnClickListener(null);
        nextClickView = null;
        lightModeContainerClickView.setOnClickListener(null);
        lightModeContainerClickView = null;
        darkModeContainerClickView.setOnClickListener(null);
        darkModeContainerClickView = null;
    }
}
