/*
 * Binds the activity's recycler view, refresh layout and delete button fields to layout views by
 * id and clears them on unbind. The one-argument constructor searches the window's decor view, the
 * two-argument one a given root view. Each lookup names its field if it fails, and unbind throws
 * IllegalStateException when called twice.
 */
package com.allalio.goliazapp.settings.manage_videos.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

public class SettingsVideosActivity_ViewBinding implements Unbinder {
  private SettingsVideosActivity target;

  public SettingsVideosActivity_ViewBinding(SettingsVideosActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingsVideosActivity_ViewBinding(SettingsVideosActivity target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.videos_recycler_view, "field 'mRv'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.deleteBtn, "field 'deleteBtn'", BlackAndWhiteButton.class);
  }

  @Override
  public void unbind() {
    SettingsVideosActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mRefreshLayout = null;
    target.deleteBtn = null;
  }
}
