/*
 * Assigns the row's name, preview, progress and play views from the inflated item layout to the
 * holder's fields, and unbind() nulls them again. Each lookup throws if its id is missing or has
 * the wrong type. A second unbind() fails because target is cleared first.
 */
package com.allalio.goliazapp.activities.audios.audioconfig.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class AudioExoVideosAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AudioExoVideosAdapter.ViewHolder target;

  public AudioExoVideosAdapter$ViewHolder_ViewBinding(AudioExoVideosAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.video_exo_tv, "field 'nameTv'", FontTextView.class);
    target.mPreviewIv = Utils.findRequiredViewAsType(source, R.id.preview_iv, "field 'mPreviewIv'", ImageView.class);
    // DonutProgress is the circular view that the adapter updates with the download percentage.
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.circle_progress, "field 'mProgress'", DonutProgress.class);
    target.playIv = Utils.findRequiredViewAsType(source, R.id.play_iv, "field 'playIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    AudioExoVideosAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.mPreviewIv = null;
    target.mProgress = null;
    target.playIv = null;
  }
}
