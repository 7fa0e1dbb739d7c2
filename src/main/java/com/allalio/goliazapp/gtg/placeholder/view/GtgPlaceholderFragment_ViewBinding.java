/*
 * Connects the fragment's annotated fields and click handler to views in its inflated layout, and
 * later clears them.
 */
package com.allalio.goliazapp.gtg.placeholder.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;

public class GtgPlaceholderFragment_ViewBinding implements Unbinder {
  private GtgPlaceholderFragment target;

  private View viewClicked;

  /**
   * Each lookup fails if the id is missing from source or the view has the wrong type. The
   * try-again button routes clicks through a debouncing listener to onViewClicked.
   */
  @UiThread
  public GtgPlaceholderFragment_ViewBinding(final GtgPlaceholderFragment target, View source) {
    this.target = target;

    View view;
    target.frameContainer = Utils.findRequiredViewAsType(source, R.id.frame_container, "field 'frameContainer'", FrameLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.loadingErrorV = Utils.findRequiredViewAsType(source, R.id.loading_error_lnr, "field 'loadingErrorV'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_try_again, "method 'onViewClicked'");
    viewClicked = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  /**
   * Can be called only once: a second call throws because target was already nulled. It also
   * removes the click listener, so the button no longer reaches the fragment.
   */
  @Override
  @CallSuper
  public void unbind() {
    GtgPlaceholderFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameContainer = null;
    target.progressBar = null;
    target.loadingErrorV = null;

    viewClicked.setOnClickListener(null);
    viewClicked = null;
  }
}
