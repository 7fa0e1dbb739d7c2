/*
 * Assigns the row holder's four view fields from its item view by id, failing if a view is missing
 * or has another type. unbind clears those fields again.
 */
package com.allalio.goliazapp.activities.routines.config.view.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class RoutineViewHolder_ViewBinding implements Unbinder {
  private RoutineViewHolder target;

  public RoutineViewHolder_ViewBinding(RoutineViewHolder target, View source) {
    this.target = target;

    target.exoTv = Utils.findRequiredViewAsType(source, R.id.text_exo, "field 'exoTv'", FontTextView.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", DonutProgress.class);
    target.videoIv = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'videoIv'", ImageView.class);
    target.playIv = Utils.findRequiredViewAsType(source, R.id.play_btn, "field 'playIv'", ImageView.class);
  }

  @Override
  public void unbind() {
    RoutineViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind finds target null and throws, because target is cleared before the fields
    // are reset.
    this.target = null;

    target.exoTv = null;
    target.progress = null;
    target.videoIv = null;
    target.playIv = null;
  }
}
