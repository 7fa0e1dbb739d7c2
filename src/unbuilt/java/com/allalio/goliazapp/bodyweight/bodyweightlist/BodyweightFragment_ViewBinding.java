/*
 * ButterKnife binding for BodyweightFragment. The constructor looks up four required text views in
 * the inflated layout, assigns them to the fragment's fields and gives each a debouncing click
 * listener that forwards to onViewClicked. Each view is also kept in its own field so unbind can
 * later remove its listener. unbind clears the fragment's fields and listeners and can run only
 * once.
 */
package com.allalio.goliazapp.bodyweight.bodyweightlist;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.views.FontTextView;

public class BodyweightFragment_ViewBinding implements Unbinder {
  private BodyweightFragment target;

  private View exosTvClick;
  private View wodsTvClick;
  private View audioTvClick;
  private View strengthTvClick;

  public BodyweightFragment_ViewBinding(final BodyweightFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the given description if the id is missing from the layout, and
    // castView checks the view is a FontTextView; the same view then serves both the field and the
    // click binding.
    view = Utils.findRequiredView(source, R.id.exos_tv, "field 'mExosTv' and method 'onViewClicked'");
    target.mExosTv = Utils.castView(view, R.id.exos_tv, "field 'mExosTv'", FontTextView.class);
    exosTvClick = view;
    // The debouncing listener calls doClick only when it lets the click through, filtering rapid
    // repeated clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wods_tv, "field 'mWodsTv' and method 'onViewClicked'");
    target.mWodsTv = Utils.castView(view, R.id.wods_tv, "field 'mWodsTv'", FontTextView.class);
    wodsTvClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.audio_tv, "field 'mAudioTv' and method 'onViewClicked'");
    target.mAudioTv = Utils.castView(view, R.id.audio_tv, "field 'mAudioTv'", FontTextView.class);
    audioTvClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.strength_tv, "field 'mStrengthTv' and method 'onViewClicked'");
    target.mStrengthTv = Utils.castView(view, R.id.strength_tv, "field 'mStrengthTv'", FontTextView.class);
    strengthTvClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BodyweightFragment target = this.target;
    // A null target marks the binding as already cleared, so a second call throws instead of
    // clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mExosTv = null;
    target.mWodsTv = null;
    target.mAudioTv = null;
    target.mStrengthTv = null;

    // Removing each listener drops the anonymous class's reference to the fragment before the
    // stored view is released.
    exosTvClick.setOnClickListener(null);
    exosTvClick = null;
    wodsTvClick.setOnClickListener(null);
    wodsTvClick = null;
    audioTvClick.setOnClickListener(null);
    audioTvClick = null;
    strengthTvClick.setOnClickListener(null);
    strengthTvClick = null;
  }
}
