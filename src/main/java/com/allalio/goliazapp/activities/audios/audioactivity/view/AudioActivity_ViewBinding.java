/*
 * Fills the view fields of AudioActivity from its layout and clears them again. The constructor
 * looks up each view by id under a root view and casts it to the field's type, and unbind sets
 * every field back to null once.
 */
package com.allalio.goliazapp.activities.audios.audioactivity.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontChronometer;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

public class AudioActivity_ViewBinding implements Unbinder {
  private AudioActivity target;

  public AudioActivity_ViewBinding(AudioActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AudioActivity_ViewBinding(AudioActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field name when an id is missing or its view
    // has another type.
    target.startBtn = Utils.findRequiredViewAsType(source, R.id.start_stop, "field 'startBtn'", BlackAndWhiteButton.class);
    target.mChronometer = Utils.findRequiredViewAsType(source, R.id.chronometer_audio, "field 'mChronometer'", FontChronometer.class);
    target.mChronoProgressTime = Utils.findRequiredViewAsType(source, R.id.chronometer_progress_audio_value, "field 'mChronoProgressTime'", FontChronometer.class);
    target.mAudioProgressBar = Utils.findRequiredViewAsType(source, R.id.audio_progress, "field 'mAudioProgressBar'", ProgressBar.class);
    target.bgIv = Utils.findRequiredViewAsType(source, R.id.background_image_view, "field 'bgIv'", ImageView.class);
    target.closeIv = Utils.findRequiredViewAsType(source, R.id.close_image_view, "field 'closeIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_text_view, "field 'nameTv'", FontTextView.class);
  }

  @Override
  public void unbind() {
    AudioActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.startBtn = null;
    target.mChronometer = null;
    target.mChronoProgressTime = null;
    target.mAudioProgressBar = null;
    target.bgIv = null;
    target.closeIv = null;
    target.nameTv = null;
  }
}
