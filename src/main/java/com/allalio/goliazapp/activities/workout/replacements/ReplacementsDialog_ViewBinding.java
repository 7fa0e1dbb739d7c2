/*
 * Connects ReplacementsDialog's views to its layout. The one-argument constructor searches the
 * dialog window's decor view, stores the RecyclerView in rV and sends clicks on the image view to
 * onViewClicked through a debouncing listener. unbind() releases those references and may be
 * called only once; a second call throws IllegalStateException.
 */
package com.allalio.goliazapp.activities.workout.replacements;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;

public class ReplacementsDialog_ViewBinding implements Unbinder {
  private ReplacementsDialog target;

  private View imageView;

  public ReplacementsDialog_ViewBinding(ReplacementsDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public ReplacementsDialog_ViewBinding(final ReplacementsDialog target, View source) {
    this.target = target;

    View view;
    target.rV = Utils.findRequiredViewAsType(source, R.id.recycler_replacements, "field 'rV'", RecyclerView.class);
    // findRequiredView fails when the layout lacks this id instead of returning null.
    view = Utils.findRequiredView(source, R.id.image, "method 'onViewClicked'");
    imageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ReplacementsDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rV = null;

    imageView.setOnClickListener(null);
    imageView = null;
  }
}
