/*
 * Binds ChallengeAIRListActivity's annotated fields to views in its layout and routes taps on the
 * start view to onViewClicked. The one-argument constructor searches the window's decor view. Each
 * lookup fails if its id is missing or the view has another type. unbind clears the fields and the
 * click listener, and it may run only once per binding.
 */
package com.allalio.goliazapp.challenges.activities;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class ChallengeAIRListActivity_ViewBinding implements Unbinder {
  private ChallengeAIRListActivity target;

  private View textStartView;

  @UiThread
  public ChallengeAIRListActivity_ViewBinding(ChallengeAIRListActivity target) {
    // Searching the decor view means the activity's content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChallengeAIRListActivity_ViewBinding(final ChallengeAIRListActivity target,
      View source) {
    this.target = target;

    View view;
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'textTitle'", FontTextView.class);
    target.recyclerAir = Utils.findRequiredViewAsType(source, R.id.recycler_air, "field 'recyclerAir'", RecyclerView.class);
    // The start view is kept in its own field so unbind can remove its listener after the
    // activity's field is cleared.
    view = Utils.findRequiredView(source, R.id.text_start, "field 'textStart' and method 'onViewClicked'");
    target.textStart = Utils.castView(view, R.id.text_start, "field 'textStart'", FontTextView.class);
    textStartView = view;
    // The debouncing listener ignores taps that follow each other too quickly, so a double tap
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChallengeAIRListActivity target = this.target;
    // The first unbind nulls target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textTitle = null;
    target.recyclerAir = null;
    target.textStart = null;
    target.mProgressBar = null;

    textStartView.setOnClickListener(null);
    textStartView = null;
  }
}
