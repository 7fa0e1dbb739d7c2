/*
 * Connects WorkoutActivity's view fields to the views in its layout, wires the close and sound
 * views to the activity's onViewClicked handler, and undoes all of it in unbind. The one-argument
 * constructor looks views up under the window's decor view; the two-argument one works against any
 * given root. Every lookup is required, so a missing id or a view of the wrong type fails during
 * binding instead of leaving a null field for later code to trip over.
 */
package com.allalio.goliazapp.activities.workout.activity.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.activity.view.indicator.view.FlowIndicator;
import com.allalio.goliazapp.main.navigation.view.NonSwipableAnimatedViewPager;
import com.allalio.goliazapp.shared.views.FontChronometer;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

public class WorkoutActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind, which clears it so that a second unbind call throws instead of running
     * twice.
     */
    private WorkoutActivity target;

    /**
     * Only the two click-wired views are kept here, so unbind can remove their listeners; plain
     * field views need no such handle.
     */
    private View view7f0900f4;
    private View view7f09041b;

    public WorkoutActivity_ViewBinding(WorkoutActivity target) {
        // The decor view is the window's root, so every id in the activity's layout is reachable
        // from it.
        this(target, target.getWindow().getDecorView());
    }

    public WorkoutActivity_ViewBinding(final WorkoutActivity target, View source) {
        this.target = target;

        View view;
        target.exosRecycler = Utils.findRequiredViewAsType(source, R.id.exos_recycler, "field 'exosRecycler'", RecyclerView.class);
        target.mainSheet = Utils.findRequiredViewAsType(source, R.id.main_sheet, "field 'mainSheet'", LinearLayout.class);
        target.roundsLayout = Utils.findRequiredViewAsType(source, R.id.rounds_layout, "field 'roundsLayout'", FlowIndicator.class);
        target.exoTv = Utils.findRequiredViewAsType(source, R.id.exo_title_text_view, "field 'exoTv'", FontTextView.class);
        target.videoPager = Utils.findRequiredViewAsType(source, R.id.video_pager, "field 'videoPager'", NonSwipableAnimatedViewPager.class);
        target.MainConstraint = Utils.findRequiredViewAsType(source, R.id.main_constraint, "field 'MainConstraint'", ConstraintLayout.class);
        target.mainSheetContainer = Utils.findRequiredViewAsType(source, R.id.main_sheet_container, "field 'mainSheetContainer'", LinearLayout.class);
        target.startBtn = Utils.findRequiredViewAsType(source, R.id.start_btn, "field 'startBtn'", BlackAndWhiteButton.class);
        target.chronometerTotal = Utils.findRequiredViewAsType(source, R.id.chronometer_total, "field 'chronometerTotal'", FontChronometer.class);
        target.chronometerExo = Utils.findRequiredViewAsType(source, R.id.chronometer_exo, "field 'chronometerExo'", FontChronometer.class);
        target.videoContainer = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'videoContainer'", LinearLayout.class);
        target.mainFrame = Utils.findRequiredViewAsType(source, R.id.main_frame, "field 'mainFrame'", FrameLayout.class);
        // The sound view is found once and then cast, because it serves both as the soundIv field
        // and as a click source; its description names both uses for error messages.
        view = Utils.findRequiredView(source, R.id.sound_image_view, "field 'soundIv' and method 'onViewClicked'");
        target.soundIv = Utils.castView(view, R.id.sound_image_view, "field 'soundIv'", ImageView.class);
        view7f09041b = view;
        // Clicks are routed through ButterKnife's debouncing listener, which drops rapid repeat
        // clicks before they reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mainCoordinator = Utils.findRequiredViewAsType(source, R.id.main_coordinator, "field 'mainCoordinator'", CoordinatorLayout.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", CoordinatorLayout.class);
        // The close view has no field on the activity, so it is only found, remembered for unbind
        // and given its click listener.
        view = Utils.findRequiredView(source, R.id.close_image, "method 'onViewClicked'");
        view7f0900f4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        WorkoutActivity target = this.target;
        // Guards against unbinding twice, since target is nulled below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every bound field releases the views so the activity no longer holds the old
        // view hierarchy.
        target.exosRecycler = null;
        target.mainSheet = null;
        target.roundsLayout = null;
        target.exoTv = null;
        target.videoPager = null;
        target.MainConstraint = null;
        target.mainSheetContainer = null;
        target.startBtn = null;
        target.chronometerTotal = null;
        target.chronometerExo = null;
        target.videoContainer = null;
        target.mainFrame = null;
        target.soundIv = null;
        target.mainCoordinator = null;
        target.container = null;

        // Removing the listeners breaks the link from the views back to target that the anonymous
        // listeners hold.
        view7f09041b.setOnClickListener(null);
        view7f09041b = null;
        view7f0900f4.setOnClickListener(null);
        view7f0900f4 = null;
    }
}
