/*
 * A ButterKnife Unbinder that looks up the sheet's required views in a source view, casts them,
 * and assigns them to FilterBottomSheet's package-visible fields. It also attaches a debounced
 * click listener to the count text that calls onViewClicked. unbind nulls those fields and
 * detaches the listener, and it can be called only once.
 */
package com.allalio.goliazapp.premium.premiumlist.view.filter.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.nex3z.flowlayout.FlowLayout;

public class FilterBottomSheet_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which is how a second unbind call is detected.
     */
    private FilterBottomSheet target;

    /**
     * Keeps the clickable count view so unbind can remove its listener after the target's field
     * has been cleared.
     */
    private View view7f090567;

    public FilterBottomSheet_ViewBinding(FilterBottomSheet target) {
        // Uses the sheet itself as the view tree to search.
        this(target, target);
    }

    public FilterBottomSheet_ViewBinding(final FilterBottomSheet target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with the given description if the layout lacks this id, so a
        // renamed id shows up at bind time.
        view = Utils.findRequiredView(source, R.id.workouts_count_tv, "field 'workoutsCountTv' and method 'onViewClicked'");
        target.workoutsCountTv = Utils.castView(view, R.id.workouts_count_tv, "field 'workoutsCountTv'", FontTextView.class);
        view7f090567 = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so the sheet is not asked to
        // dismiss twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.muscleFlowLayout = Utils.findRequiredViewAsType(source, R.id.muscle_groups_flow_layout, "field 'muscleFlowLayout'", FlowLayout.class);
        target.ranksFlowLayout = Utils.findRequiredViewAsType(source, R.id.ranks_level_flow_layout, "field 'ranksFlowLayout'", FlowLayout.class);
        target.otherFlowLayout = Utils.findRequiredViewAsType(source, R.id.additional_filters_flow_layout, "field 'otherFlowLayout'", FlowLayout.class);
    }

    @Override
    public void unbind() {
        FilterBottomSheet target = this.target;
        // Rejects a second unbind because the target and views are already gone.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.workoutsCountTv = null;
        target.muscleFlowLayout = null;
        target.ranksFlowLayout = null;
        target.otherFlowLayout = null;

        view7f090567.setOnClickListener(null);
        view7f090567 = null;
    }
}
