/*
 * Implements ButterKnife's Unbinder for RankPtFragment. The constructor finds each view in the
 * inflated layout and stores it in the fragment's package-visible fields, and unbind clears those
 * fields again. ButterKnife.bind(this, v) in RankPtFragment.initUi creates this class, so every
 * annotated field is set before updateUi runs.
 */
package com.allalio.goliazapp.pt.setup;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import me.relex.circleindicator.R;

public class RankPtFragment_ViewBinding implements Unbinder {
    private RankPtFragment target;

    /**
     * findRequiredViewAsType throws an exception naming the quoted field when a view is missing or
     * has another type, so the layout must contain all ten views.
     */
    public RankPtFragment_ViewBinding(RankPtFragment target, View source) {
        this.target = target;

        target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
        target.mRankNameTv = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.text_rank_name, "field 'mRankNameTv'", TextView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mBurpeesTv = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.text_value_burpees, "field 'mBurpeesTv'", TextView.class);
        target.mSitupsTv = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.text_value_situps, "field 'mSitupsTv'", TextView.class);
        target.mSquatsTv = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.text_value_squats, "field 'mSquatsTv'", TextView.class);
        target.mPushupsTv = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.text_value_pushups, "field 'mPushupsTv'", TextView.class);
        target.textWorkload = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.text_workload, "field 'textWorkload'", TextView.class);
        target.mPointsTv = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.text_value_points, "field 'mPointsTv'", TextView.class);
        target.mGoTv = Utils.findRequiredViewAsType(source, com.allalio.goliazapp.R.id.text_go, "field 'mGoTv'", TextView.class);
    }

    @Override
    public void unbind() {
        RankPtFragment target = this.target;
        // A second call throws, because target is set to null before the fields are cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Dropping these references means the fragment no longer holds the old view hierarchy.
        target.mContainer = null;
        target.mRankNameTv = null;
        target.mProgressBar = null;
        target.mBurpeesTv = null;
        target.mSitupsTv = null;
        target.mSquatsTv = null;
        target.mPushupsTv = null;
        target.textWorkload = null;
        target.mPointsTv = null;
        target.mGoTv = null;
    }
}
