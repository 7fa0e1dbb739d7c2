/*
 * Finds each view the activity needs by id, checks that it has the expected type and stores it in
 * the activity's field. Clicks on the two option bars, the goal box and the reset text are routed
 * to the activity's onViewClicked through debouncing listeners. Those four views are also kept in
 * fields of this class so that unbind can detach their listeners. unbind clears every view field
 * of the activity and drops the target, so calling it a second time throws.
 */
package com.allalio.goliazapp.activities.workout.config.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.bars.LinearBar;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

public class ConfigWorkoutActivity_ViewBinding implements Unbinder {
    private ConfigWorkoutActivity target;

    private View optionsTopBarView;
    private View resetView;
    private View optionsBottomBarView;
    private View goalContainerView;

    /**
     * Searches from the window's decor view, so the activity's layout must already be on its
     * window.
     */
    public ConfigWorkoutActivity_ViewBinding(ConfigWorkoutActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * An id missing from source, or bound to a view of another type, makes the lookup fail here
     * instead of at first use.
     */
    public ConfigWorkoutActivity_ViewBinding(final ConfigWorkoutActivity target, View source) {
        this.target = target;

        View view;
        target.moonsIv = Utils.findRequiredViewAsType(source, R.id.image_moons, "field 'moonsIv'", ImageView.class);
        target.pointsTv = Utils.findRequiredViewAsType(source, R.id.text_points_value, "field 'pointsTv'", FontTextView.class);
        target.pBTv = Utils.findRequiredViewAsType(source, R.id.text_pb_time, "field 'pBTv'", FontTextView.class);
        // One lookup serves both the field and the click listener, and the view is kept so unbind
        // can reach it after the field is cleared.
        view = Utils.findRequiredView(source, R.id.linear_bar_options_top, "field 'optionsTopBar' and method 'onViewClicked'");
        target.optionsTopBar = Utils.castView(view, R.id.linear_bar_options_top, "field 'optionsTopBar'", LinearBar.class);
        optionsTopBarView = view;
        // DebouncingOnClickListener suppresses repeated clicks in quick succession before they
        // reach onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.linear_bar_options_bottom, "field 'optionsBottomBar' and method 'onViewClicked'");
        target.optionsBottomBar = Utils.castView(view, R.id.linear_bar_options_bottom, "field 'optionsBottomBar'", LinearBar.class);
        optionsBottomBarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.rV = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'rV'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.container_goal, "field 'goalContainer' and method 'onViewClicked'");
        target.goalContainer = Utils.castView(view, R.id.container_goal, "field 'goalContainer'", LinearLayout.class);
        goalContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.goalTv = Utils.findRequiredViewAsType(source, R.id.text_goal, "field 'goalTv'", FontTextView.class);
        target.nextBtn = Utils.findRequiredViewAsType(source, R.id.nextBtn, "field 'nextBtn'", BlackAndWhiteButton.class);
        view = Utils.findRequiredView(source, R.id.reset_text_view, "field 'resetTv' and method 'onViewClicked'");
        target.resetTv = Utils.castView(view, R.id.reset_text_view, "field 'resetTv'", FontTextView.class);
        resetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onViewClicked(clickedView);
            }
        });
        target.personalBest = Utils.findRequiredViewAsType(source, R.id.personal_best, "field 'personalBest'", FontTextView.class);
        target.layoutContainer = Utils.findRequiredViewAsType(source, R.id.layoutContainer, "field 'layoutContainer'", NestedScrollView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        // The target is checked and then set to null first, so a second unbind fails at once
        // instead of clearing fields twice.
        ConfigWorkoutActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.moonsIv = null;
        target.pointsTv = null;
        target.pBTv = null;
        target.optionsTopBar = null;
        target.optionsBottomBar = null;
        target.rV = null;
        target.goalContainer = null;
        target.goalTv = null;
        target.nextBtn = null;
        target.resetTv = null;
        target.personalBest = null;
        target.layoutContainer = null;
        target.progressBar = null;

        // Listeners are removed through the saved views, because the activity's fields were set to
        // null above.
        optionsTopBarView.setOnClickListener(null);
        optionsTopBarView = null;
        optionsBottomBarView.setOnClickListener(null);
        optionsBottomBarView = null;
        goalContainerView.setOnClickListener(null);
        goalContainerView = null;
        resetView.setOnClickListener(null);
        resetView = null;
    }
}
