/*
 * Looks up the activity's RecyclerView, SwipeRefreshLayout and delete text view by id and assigns
 * them to its fields, then nulls them on unbind. The single-argument constructor searches the
 * window's decor view. A missing or wrongly typed view fails with a message naming the field, and
 * a second unbind throws IllegalStateException.
 */
package com.allalio.goliazapp.profile.settings.manage_videos.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class SettingsVideosActivity_ViewBinding implements Unbinder {
  private SettingsVideosActivity target;

  public SettingsVideosActivity_ViewBinding(SettingsVideosActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingsVideosActivity_ViewBinding(SettingsVideosActivity target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.videos_recycler_view, "field 'mRv'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mDeleteBtn = Utils.findRequiredViewAsType(source, R.id.text_start, "field 'mDeleteBtn'", FontTextView.class);
  }

  @Override
  public void unbind() {
    SettingsVideosActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the bindings as released before the fields are nulled.
    this.target = null;

    target.mRv = null;
    target.mRefreshLayout = null;
    target.mDeleteBtn = null;
  }
}
