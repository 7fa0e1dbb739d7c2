/*
 * Binds the four views of PersonalTrainerFragment through Butter Knife. The constructor looks up
 * the progress bar, step indicator, pager and the pager's LinearLayout container in the given root
 * view and writes them into the fragment's fields, and unbind clears them again. Each lookup is
 * required, so a layout without one of these ids fails as soon as the bindings are made.
 */
package com.allalio.goliazapp.pt.personal_trainer.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.layer_net.stepindicator.StepIndicator;

public class PersonalTrainerFragment_ViewBinding implements Unbinder {
  private PersonalTrainerFragment target;

  public PersonalTrainerFragment_ViewBinding(PersonalTrainerFragment target, View source) {
    this.target = target;

    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    target.stepIndicator = Utils.findRequiredViewAsType(source, R.id.step_indicator, "field 'stepIndicator'", StepIndicator.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
    target.containerPager = Utils.findRequiredViewAsType(source, R.id.container_pager, "field 'containerPager'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PersonalTrainerFragment target = this.target;
    // unbind may run only once: the target reference is cleared first, so a second call throws
    // instead of touching the fragment again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.progressBar = null;
    target.stepIndicator = null;
    target.pager = null;
    target.containerPager = null;
  }
}
