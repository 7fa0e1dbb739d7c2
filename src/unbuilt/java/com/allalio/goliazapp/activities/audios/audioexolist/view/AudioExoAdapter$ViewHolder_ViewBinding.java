/*
 * Connects the four view fields of an AudioExoAdapter.ViewHolder to child views of the inflated
 * row, looked up by id, and sets them back to null on unbind.
 */
package com.allalio.goliazapp.activities.audios.audioexolist.view;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.DynamicImageView;
import com.allalio.goliazapp.shared.views.FontTextView;

public class AudioExoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AudioExoAdapter.ViewHolder target;

  public AudioExoAdapter$ViewHolder_ViewBinding(AudioExoAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup must find a view of the given class, and the quoted field name is used in the
    // error raised when the id is missing.
    target.mIv = Utils.findRequiredViewAsType(source, R.id.image_view, "field 'mIv'", DynamicImageView.class);
    target.mNewContainer = Utils.findRequiredViewAsType(source, R.id.new_container, "field 'mNewContainer'", FrameLayout.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.name_text_view, "field 'nameTv'", FontTextView.class);
    target.rankTv = Utils.findRequiredViewAsType(source, R.id.rank_text_view, "field 'rankTv'", FontTextView.class);
  }

  @Override
  public void unbind() {
    AudioExoAdapter.ViewHolder target = this.target;
    // A second unbind call throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIv = null;
    target.mNewContainer = null;
    target.nameTv = null;
    target.rankTv = null;
  }
}
