/*
 * Connects RoutineActivity's view fields to the views of a layout and wires the close button to
 * onViewClicked; unbind undoes all of it. The one-argument constructor searches the activity
 * window's decor view, while the two-argument one searches any given root view. Every lookup is
 * required, so a missing id or a wrong view type fails when binding rather than later on first
 * use.
 */
package com.allalio.goliazapp.activities.routines.activity.view;

import android.view.View;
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

public class RoutineActivity_ViewBinding implements Unbinder {

    /**
     * Cleared by unbind; a null value marks the bindings as already released.
     */
    private RoutineActivity target;
    /**
     * Kept so that unbind can remove the click listener from the close view.
     */
    private View view7f0b00b9;

    public RoutineActivity_ViewBinding(RoutineActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public RoutineActivity_ViewBinding(RoutineActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws, naming the field, when the id is absent or the view has
        // another type.
        target.exosRecycler = Utils.findRequiredViewAsType(source, R.id.exos_recycler, "field 'exosRecycler'", RecyclerView.class);
        target.mainSheet = Utils.findRequiredViewAsType(source, R.id.main_sheet, "field 'mainSheet'", LinearLayout.class);
        target.roundsLayout = Utils.findRequiredViewAsType(source, R.id.rounds_layout, "field 'roundsLayout'", FlowIndicator.class);
        target.exoTv = Utils.findRequiredViewAsType(source, R.id.exo_title_text_view, "field 'exoTv'", FontTextView.class);
        target.videoPager = Utils.findRequiredViewAsType(source, R.id.video_pager, "field 'videoPager'", NonSwipableAnimatedViewPager.class);
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ConstraintLayout.class);
        target.mainCoordinator = Utils.findRequiredViewAsType(source, R.id.main_coordinator, "field 'mainCoordinator'", CoordinatorLayout.class);
        target.mainSheetContainer = Utils.findRequiredViewAsType(source, R.id.main_sheet_container, "field 'mainSheetContainer'", LinearLayout.class);
        target.startBtn = Utils.findRequiredViewAsType(source, R.id.start_btn, "field 'startBtn'", BlackAndWhiteButton.class);
        target.chronometerTotal = Utils.findRequiredViewAsType(source, R.id.chronometer_total, "field 'chronometerTotal'", FontChronometer.class);
        target.chronometerExo = Utils.findRequiredViewAsType(source, R.id.chronometer_exo, "field 'chronometerExo'", FontChronometer.class);
        target.videoContainer = Utils.findRequiredViewAsType(source, R.id.video_container, "field 'videoContainer'", LinearLayout.class);
        target.soundIv = Utils.findRequiredViewAsType(source, R.id.sound_image_view, "field 'soundIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.close_image, "method 'onViewClicked'");
        view7f0b00b9 = view;
        // The debouncing listener drops a click that comes right after one it just handled, so a
        // quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RoutineActivity target = this.target;
        // A second unbind call throws, since the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The fields are set to null so the activity no longer holds its views after unbinding.
        target.exosRecycler = null;
        target.mainSheet = null;
        target.roundsLayout = null;
        target.exoTv = null;
        target.videoPager = null;
        target.container = null;
        target.mainCoordinator = null;
        target.mainSheetContainer = null;
        target.startBtn = null;
        target.chronometerTotal = null;
        target.chronometerExo = null;
        target.videoContainer = null;
        target.soundIv = null;

        // Removing the listener also drops the reference to target that the listener holds.
        view7f0b00b9.setOnClickListener(null);
        view7f0b00b9 = null;
    }
}
