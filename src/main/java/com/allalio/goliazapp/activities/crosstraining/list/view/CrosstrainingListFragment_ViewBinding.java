/*
 * Assigns the fragment's five view fields from views looked up by id in the inflated layout, and
 * clears them again on unbind. The constructor fails if any id is missing or has the wrong type,
 * and the error message names the field. unbind may run only once, because a second call finds the
 * target already cleared and throws.
 */
package com.allalio.goliazapp.activities.crosstraining.list.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class CrosstrainingListFragment_ViewBinding implements Unbinder {
  private CrosstrainingListFragment target;

  @UiThread
  public CrosstrainingListFragment_ViewBinding(CrosstrainingListFragment target, View source) {
    this.target = target;

    target.crossExosRv = Utils.findRequiredViewAsType(source, R.id.horizontal_recycler, "field 'crossExosRv'", RecyclerView.class);
    target.wodsRv = Utils.findRequiredViewAsType(source, R.id.vertical_recycler, "field 'wodsRv'", RecyclerView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'titleTv'", FontTextView.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_text_view, "field 'emptyTv'", FontTextView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    CrosstrainingListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any repeat call hits the check above.
    this.target = null;

    // The nulled fields let the fragment detect an unbound view with simple null checks.
    target.crossExosRv = null;
    target.wodsRv = null;
    target.titleTv = null;
    target.emptyTv = null;
    target.refreshLayout = null;
  }
}
