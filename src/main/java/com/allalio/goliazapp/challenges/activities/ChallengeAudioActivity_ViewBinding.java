/*
 * Binds the seven @BindView fields of ChallengeAudioActivity to views found by id, and clears them
 * again on unbind. Every lookup is required, so a layout that lacks one of these ids, or holds a
 * view of another type there, makes binding fail at once instead of leaving a null field.
 */
package com.allalio.goliazapp.challenges.activities;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontChronometer;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

public class ChallengeAudioActivity_ViewBinding implements Unbinder {
  private ChallengeAudioActivity target;

  @UiThread
  public ChallengeAudioActivity_ViewBinding(ChallengeAudioActivity target) {
    // In this form the views are looked up under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChallengeAudioActivity_ViewBinding(ChallengeAudioActivity target, View source) {
    this.target = target;

    target.mActionBt = Utils.findRequiredViewAsType(source, R.id.bt_action, "field 'mActionBt'", BlackAndWhiteButton.class);
    target.mAudioNameTv = Utils.findRequiredViewAsType(source, R.id.text_duty_name, "field 'mAudioNameTv'", FontTextView.class);
    target.mBackgroundFrom = Utils.findRequiredView(source, R.id.view_background_from, "field 'mBackgroundFrom'");
    target.mBackgroundTo = Utils.findRequiredView(source, R.id.view_background_to, "field 'mBackgroundTo'");
    target.mChronometer = Utils.findRequiredViewAsType(source, R.id.chronometer_audio, "field 'mChronometer'", FontChronometer.class);
    target.mAudioProgress = Utils.findRequiredViewAsType(source, R.id.audio_progress, "field 'mAudioProgress'", ProgressBar.class);
    target.mChronoProgressTime = Utils.findRequiredViewAsType(source, R.id.chronometer_progress_audio_value, "field 'mChronoProgressTime'", FontChronometer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChallengeAudioActivity target = this.target;
    // target is set to null right after this check, so a second unbind throws instead of clearing
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting the fields to null drops the activity's references to the unbound views.
    target.mActionBt = null;
    target.mAudioNameTv = null;
    target.mBackgroundFrom = null;
    target.mBackgroundTo = null;
    target.mChronometer = null;
    target.mAudioProgress = null;
    target.mChronoProgressTime = null;
  }
}
