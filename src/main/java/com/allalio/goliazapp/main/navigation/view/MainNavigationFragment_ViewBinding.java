/*
 * Binds the pager field to its view by id when constructed and clears it on unbind.
 * findRequiredViewAsType throws if the view is missing or has another type. A second unbind throws
 * IllegalStateException, so each binding is unbound once.
 */
package com.allalio.goliazapp.main.navigation.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;

public class MainNavigationFragment_ViewBinding implements Unbinder {
  private MainNavigationFragment target;

  public MainNavigationFragment_ViewBinding(MainNavigationFragment target, View source) {
    this.target = target;

    target.fragmentPager = Utils.findRequiredViewAsType(source, R.id.fragment_pager_container, "field 'fragmentPager'", NonSwipableViewPager.class);
  }

  @Override
  public void unbind() {
    MainNavigationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentPager = null;
  }
}
