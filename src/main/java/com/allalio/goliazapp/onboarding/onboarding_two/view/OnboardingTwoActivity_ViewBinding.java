/*
 * Binds each required view of the activity by id and fails at once if a view is missing or has the
 * wrong type. It also routes clicks on the next button to onViewClicked. unbind releases every
 * bound field and the click listener, and it may run only once per binding.
 */
package com.allalio.goliazapp.onboarding.onboarding_two.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class OnboardingTwoActivity_ViewBinding implements Unbinder {
  private OnboardingTwoActivity target;

  private View nextView;

  public OnboardingTwoActivity_ViewBinding(OnboardingTwoActivity target) {
    // Uses the window's decor view as the root to search, so views anywhere in the activity's
    // layout are found.
    this(target, target.getWindow().getDecorView());
  }

  public OnboardingTwoActivity_ViewBinding(final OnboardingTwoActivity target, View source) {
    this.target = target;

    View view;
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    target.seekBarMin = Utils.findRequiredViewAsType(source, R.id.seek_bar_min, "field 'seekBarMin'", FontTextView.class);
    target.seekBarMax = Utils.findRequiredViewAsType(source, R.id.seek_bar_max, "field 'seekBarMax'", FontTextView.class);
    target.seekBarValueTv = Utils.findRequiredViewAsType(source, R.id.seek_bar_value_tv, "field 'seekBarValueTv'", FontTextView.class);
    target.bckgroundIv = Utils.findRequiredViewAsType(source, R.id.background_image_view, "field 'bckgroundIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.setting_title, "field 'titleTv'", FontTextView.class);
    // The next button is found once and used both as the nextTv field and as the click target.
    // That is why the lookup and the cast are separate steps.
    view = Utils.findRequiredView(source, R.id.text_next, "field 'nextTv' and method 'onViewClicked'");
    target.nextTv = Utils.castView(view, R.id.text_next, "field 'nextTv'", FontTextView.class);
    // Keeps the button so unbind can detach its listener after the target fields are cleared.
    nextView = view;
    // ButterKnife's debouncing listener swallows rapid repeat taps, so the fitness level is saved
    // and navigation runs once per tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.midContainer = Utils.findRequiredViewAsType(source, R.id.horizontal_buttons_layout, "field 'midContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OnboardingTwoActivity target = this.target;
    // A second call to unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBar = null;
    target.seekBarMin = null;
    target.seekBarMax = null;
    target.seekBarValueTv = null;
    target.bckgroundIv = null;
    target.titleTv = null;
    target.nextTv = null;
    target.midContainer = null;

    nextView.setOnClickListener(null);
    nextView = null;
  }
}
