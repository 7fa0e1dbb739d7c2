/*
 * Connects IntroActivity's annotated view fields and its onViewClicked handler to views found by
 * id, and undoes this in unbind. The constructor fills the pager, indicator and texture view
 * fields and gives both buttons a debouncing click listener that forwards to onViewClicked. unbind
 * clears those fields and listeners and may run only once.
 */
package com.allalio.goliazapp.session.intro.view;

import android.view.TextureView;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;

import me.relex.circleindicator.CircleIndicator;

public class IntroActivity_ViewBinding implements Unbinder {
  private IntroActivity target;

  private View startTvView;
  private View loginTvView;

  public IntroActivity_ViewBinding(IntroActivity target) {
    // With no explicit root, views are searched under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public IntroActivity_ViewBinding(final IntroActivity target, View source) {
    this.target = target;

    // The "required" lookups throw if the id is missing or the view has the wrong type, and the
    // quoted text names the field in that error.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager_intro, "field 'mPager'", ViewPager.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.indicator_circle, "field 'mIndicator'", CircleIndicator.class);
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.video_texture_view, "field 'mVideoView'", TextureView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.start_tv, "method 'onViewClicked'");
    startTvView = view;
    // DebouncingOnClickListener drops clicks that arrive too quickly after the one before, so a
    // double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_tv, "method 'onViewClicked'");
    loginTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    IntroActivity target = this.target;
    // The target is cleared before its fields, so a second unbind call fails here instead of
    // running partway.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mIndicator = null;
    target.mVideoView = null;

    startTvView.setOnClickListener(null);
    startTvView = null;
    loginTvView.setOnClickListener(null);
    loginTvView = null;
  }
}
