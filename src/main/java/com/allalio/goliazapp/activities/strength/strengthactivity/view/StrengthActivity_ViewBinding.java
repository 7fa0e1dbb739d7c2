/*
 * Connects StrengthActivity's view fields to views found under a source view, and routes clicks on
 * the sound icon and close image to onViewClicked. The one-argument constructor uses the activity
 * window's decor view as that source. unbind clears every field and listener and may run only
 * once.
 */
package com.allalio.goliazapp.activities.strength.strengthactivity.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.activities.workout.activity.view.indicator.view.FlowIndicator;
import com.allalio.goliazapp.main.navigation.view.NonSwipableAnimatedViewPager;
import com.allalio.goliazapp.shared.views.FontChronometer;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

public class StrengthActivity_ViewBinding implements Unbinder {
    private StrengthActivity target;

    /**
     * Views that received click listeners, kept so unbind can detach those listeners.
     */
    private View view2131297307;
    private View view2131296500;

    public StrengthActivity_ViewBinding(StrengthActivity target) {
        this(target, target.getWindow()
                .getDecorView());
    }

    public StrengthActivity_ViewBinding(final StrengthActivity target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another type; the quoted text
        // names the field in that error.
        target.videoPager = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.videoPager, "field 'videoPager'", NonSwipableAnimatedViewPager.class);
        target.chronometerTotal = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.chronometer_total, "field 'chronometerTotal'", FontChronometer.class);
        target.chronometerExo = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.chronometer_exo, "field 'chronometerExo'", FontChronometer.class);
        target.exoTv = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.exo_title_text_view, "field 'exoTv'", FontTextView.class);
        target.mainSheetContainer = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.main_sheet_container, "field 'mainSheetContainer'", LinearLayout.class);
        target.exosRecycler = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.exos_recycler, "field 'exosRecycler'", RecyclerView.class);
        target.mainSheet = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.main_sheet, "field 'mainSheet'", LinearLayout.class);
        target.roundsLayout = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.rounds_layout, "field 'roundsLayout'", FlowIndicator.class);
        target.startBtn = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.start_btn, "field 'startBtn'", BlackAndWhiteButton.class);
        target.container = Utils.findRequiredViewAsType(source, me.relex.circleindicator.R.id.container, "field 'container'", ConstraintLayout.class);
        target.mainCoordinator = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.main_coordinator, "field 'mainCoordinator'", CoordinatorLayout.class);
        // The sound view is both a field and a click target, so it is found once, cast for the
        // field and given a listener. close_image has no field and only gets a listener.
        view = Utils.findRequiredView(source, com.allalio.goliazapp.R.id.sound_image_view, "field 'soundIv' and method 'onViewClicked'");
        target.soundIv = Utils.castView(view, com.allalio.goliazapp.R.id.sound_image_view, "field 'soundIv'", ImageView.class);
        view2131297307 = view;
        // The debouncing listener suppresses rapid repeated clicks before handing the view to
        // onViewClicked, which switches on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, com.allalio.goliazapp.R.id.close_image, "method 'onViewClicked'");
        view2131296500 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        StrengthActivity target = this.target;
        // A second unbind throws. target is cleared first, so the binding no longer holds the
        // activity.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.videoPager = null;
        target.chronometerTotal = null;
        target.chronometerExo = null;
        target.exoTv = null;
        target.mainSheetContainer = null;
        target.exosRecycler = null;
        target.mainSheet = null;
        target.roundsLayout = null;
        target.startBtn = null;
        target.container = null;
        target.mainCoordinator = null;
        target.soundIv = null;

        // Removing the listeners stops these views from calling back into an activity whose fields
        // are now null.
        view2131297307.setOnClickListener(null);
        view2131297307 = null;
        view2131296500.setOnClickListener(null);
        view2131296500 = null;
    }
}
