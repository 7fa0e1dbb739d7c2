/*
 * Binds the name text and action button of MediaAudioAdapter.ViewHolder to views in an item row,
 * and nulls them again on unbind. The ButterKnife required lookups throw if an id is missing or
 * has the wrong type, and the message names the field.
 */
package com.allalio.goliazapp.profile.activities.settings.manage_audios.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.views.FontTextView;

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
    // Unbinding works once. A second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameTv = null;
    target.actionBtn = null;
  }
}
