/*
 * Wires the views of a rank screen fragment to its fields and later clears them, following the
 * ButterKnife Unbinder contract. The constructor looks up each view by id in the given root and
 * assigns it to the target fragment. unbind() then sets every one of those fields back to null, so
 * the fragment stops holding views once they are gone. The fragment reference is the binding's
 * only state, and unbind() can succeed only once per binding.
 */
package com.allalio.goliazapp.pt.setup.rank;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.relex.circleindicator.R;

public class RankPtFragment_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind(); null marks the bindings as cleared.
     */
    private RankPtFragment target;

    public RankPtFragment_ViewBinding(RankPtFragment target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the quoted field if the id is absent
        // from source or the view is not of the given class, so a layout change fails here rather
        // than as a later null.
        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
        target.mRankNameTv = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.text_rank_name, "field 'mRankNameTv'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mBurpeesTv = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.text_value_burpees, "field 'mBurpeesTv'", TextView.class);
        target.mSitupsTv = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.text_value_situps, "field 'mSitupsTv'", TextView.class);
        target.mSquatsTv = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.text_value_squats, "field 'mSquatsTv'", TextView.class);
        target.mPushupsTv = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.text_value_pushups, "field 'mPushupsTv'", TextView.class);
        target.textWorkload = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.text_workload, "field 'textWorkload'", TextView.class);
        target.mPointsTv = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.text_value_points, "field 'mPointsTv'", TextView.class);
        target.nextRankTitle = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.text_reach_next_rank, "field 'nextRankTitle'", TextView.class);
        target.burpeesContainer = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.burpeesContainer, "field 'burpeesContainer'", LinearLayout.class);
        target.situpsContainer = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.situpsContainer, "field 'situpsContainer'", LinearLayout.class);
        target.squatsContainer = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.squatsContainer, "field 'squatsContainer'", LinearLayout.class);
        target.pushupsContainer = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.pushupsContainer, "field 'pushupsContainer'", LinearLayout.class);
        // Plain findRequiredView does no cast, so ptRankToolbar is bound as whatever View the
        // layout holds.
        target.ptRankToolbar = Utils.findRequiredView(source, com.allalio.goliazapp.R.id.ptRankToolbar, "field 'ptRankToolbar'");
    }

    @Override
    public void unbind() {
        RankPtFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so that a second unbind() hits the check above and throws.
        this.target = null;

        target.mContainer = null;
        target.mRankNameTv = null;
        target.mProgressBar = null;
        target.mBurpeesTv = null;
        target.mSitupsTv = null;
        target.mSquatsTv = null;
        target.mPushupsTv = null;
        target.textWorkload = null;
        target.mPointsTv = null;
        target.nextRankTitle = null;
        target.burpeesContainer = null;
        target.situpsContainer = null;
        target.squatsContainer = null;
        target.pushupsContainer = null;
        target.ptRankToolbar = null;
    }
}
