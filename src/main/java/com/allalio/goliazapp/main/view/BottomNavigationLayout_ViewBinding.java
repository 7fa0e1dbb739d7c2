/*
 * Links BottomNavigationLayout's fields to its child views, sends clicks on the five tab views to
 * its onViewClicked(View), and undoes both in unbind. For each id the constructor looks the view
 * up in source and stores the cast view in the target's field. It also keeps its own reference, so
 * unbind can remove the listener after the target fields are nulled. A missing id or a view of the
 * wrong type makes the lookup throw an exception whose message names the field.
 */
package com.allalio.goliazapp.main.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class BottomNavigationLayout_ViewBinding implements Unbinder {
  private BottomNavigationLayout target;

  private View trainingView;
  private View coachView;
  private View profileView;
  private View gtgView;
  private View feedView;

  public BottomNavigationLayout_ViewBinding(BottomNavigationLayout target) {
    // With a single argument, the target view is also the view searched for its children.
    this(target, target);
  }

  public BottomNavigationLayout_ViewBinding(final BottomNavigationLayout target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.item_training, "field 'trainingItem' and method 'onViewClicked'");
    target.trainingItem = Utils.castView(view, R.id.item_training, "field 'trainingItem'", ImageView.class);
    trainingView = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled and clicks are re-enabled on the main thread. So a rapid double tap reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_coach, "field 'coachItem' and method 'onViewClicked'");
    target.coachItem = Utils.castView(view, R.id.item_coach, "field 'coachItem'", ImageView.class);
    coachView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_profile, "field 'profileItem' and method 'onViewClicked'");
    target.profileItem = Utils.castView(view, R.id.item_profile, "field 'profileItem'", ImageView.class);
    profileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_gtg, "field 'gtgItem' and method 'onViewClicked'");
    target.gtgItem = Utils.castView(view, R.id.item_gtg, "field 'gtgItem'", ImageView.class);
    gtgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.item_feed_container, "field 'itemfeedContainer' and method 'onViewClicked'");
    target.itemfeedContainer = Utils.castView(view, R.id.item_feed_container, "field 'itemfeedContainer'", FrameLayout.class);
    feedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The badge views get no click listener, so unbind only clears their fields.
    target.badgeTv = Utils.findRequiredViewAsType(source, R.id.text_badge_notification, "field 'badgeTv'", FontTextView.class);
    target.badgeContainer = Utils.findRequiredViewAsType(source, R.id.badge_container, "field 'badgeContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BottomNavigationLayout target = this.target;
    // A second unbind throws IllegalStateException, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.trainingItem = null;
    target.coachItem = null;
    target.profileItem = null;
    target.gtgItem = null;
    target.itemfeedContainer = null;
    target.badgeTv = null;
    target.badgeContainer = null;

    // Listeners are removed through the saved view references, because the target fields above are
    // already null.
    trainingView.setOnClickListener(null);
    trainingView = null;
    coachView.setOnClickListener(null);
    coachView = null;
    profileView.setOnClickListener(null);
    profileView = null;
    gtgView.setOnClickListener(null);
    gtgView = null;
    feedView.setOnClickListener(null);
    feedView = null;
  }
}
