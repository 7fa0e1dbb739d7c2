/*
 * Binds the four view fields of a MediaVideoAdapter row holder to their layout views by id and
 * clears them on unbind. The constructor looks up each view in source and casts it to the field's
 * type, and the field description passed along names the field if the lookup fails. unbind nulls
 * all four fields and throws IllegalStateException when called a second time, since the target is
 * dropped on the first call.
 */
package com.allalio.goliazapp.settings.manage_videos.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class MediaVideoAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MediaVideoAdapter.ViewHolder target;

  public MediaVideoAdapter$ViewHolder_ViewBinding(MediaVideoAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mThumbnailIv = Utils.findRequiredViewAsType(source, R.id.thumbnail_iv, "field 'mThumbnailIv'", ImageView.class);
    target.mProgressDonut = Utils.findRequiredViewAsType(source, R.id.progress_donut, "field 'mProgressDonut'", DonutProgress.class);
    target.mMediaNameTv = Utils.findRequiredViewAsType(source, R.id.media_name_tv, "field 'mMediaNameTv'", FontTextView.class);
    target.mMediaActionBtn = Utils.findRequiredViewAsType(source, R.id.media_action_btn, "field 'mMediaActionBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    MediaVideoAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThumbnailIv = null;
    target.mProgressDonut = null;
    target.mMediaNameTv = null;
    target.mMediaActionBtn = null;
  }
}
