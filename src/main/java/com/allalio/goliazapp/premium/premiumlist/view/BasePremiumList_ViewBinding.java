/*
 * Connects a BasePremiumList to its inflated layout. The constructor finds each required view by
 * id, stores it in the fragment's matching field, and sends clicks on the action button to
 * onViewClicked. Unbind reverses this by nulling those fields and detaching the click listener.
 */
package com.allalio.goliazapp.premium.premiumlist.view;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.premium.premiumlist.view.filter.view.FilterBottomSheet;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class BasePremiumList_ViewBinding implements Unbinder {
  private BasePremiumList target;

  private View actionBtnView;

  @UiThread
  public BasePremiumList_ViewBinding(BasePremiumList target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout must contain all five views.
    target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.action_button, "field 'actionBtn' and method 'onViewClicked'");
    target.actionBtn = Utils.castView(view, R.id.action_button, "field 'actionBtn'", FloatingActionButton.class);
    actionBtnView = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap toggles the
    // sheet once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.filterSheet = Utils.findRequiredViewAsType(source, R.id.filter_bottom_sheet, "field 'filterSheet'", FilterBottomSheet.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_tv, "field 'emptyTv'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BasePremiumList target = this.target;
    // A second unbind throws, so each binding can be released only once; BasePremiumList releases
    // it in onDestroyView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv = null;
    target.refreshLayout = null;
    target.actionBtn = null;
    target.filterSheet = null;
    target.emptyTv = null;

    actionBtnView.setOnClickListener(null);
    actionBtnView = null;
  }
}
