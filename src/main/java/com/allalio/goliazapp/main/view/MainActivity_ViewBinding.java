/*
 * Fills MainActivity's navigation bar, main container and toolbar separator fields from its
 * layout, and clears them again on unbind.
 */
package com.allalio.goliazapp.main.view;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    // With only the activity given, lookups search its window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.navigationView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation_view, "field 'navigationView'", BottomNavigationLayout.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_constraint, "field 'mainContainer'", ConstraintLayout.class);
    // No type is requested here, so the separator field stays a plain View.
    target.toolbarSeparator = Utils.findRequiredView(source, R.id.toolbar_separator, "field 'toolbarSeparator'");
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationView = null;
    target.mainContainer = null;
    target.toolbarSeparator = null;
  }

}
