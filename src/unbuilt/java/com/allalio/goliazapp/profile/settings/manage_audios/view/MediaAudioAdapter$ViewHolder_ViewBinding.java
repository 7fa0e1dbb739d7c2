/*
 * Attaches a MediaAudioAdapter.ViewHolder to its row views. The constructor finds the name text
 * and the action button by id and stores them on the holder; it fails, naming the field, if either
 * is missing or of the wrong type. unbind clears both fields once, and a second call throws.
 */
package com.allalio.goliazapp.profile.settings.manage_audios.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class MediaAudioAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MediaAudioAdapter.ViewHolder target;

  public MediaAudioAdapter$ViewHolder_ViewBinding(MediaAudioAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.nameTv = Utils.findRequiredViewAsType(source, R.id.media_name_tv, "field 'nameTv'", FontTextView.class);
    target.actionBtn = Utils.findRequiredViewAsType(source, R.id.media_action_btn, "field 'actionBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    MediaAudioAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.actionBtn = null;
  }
}
