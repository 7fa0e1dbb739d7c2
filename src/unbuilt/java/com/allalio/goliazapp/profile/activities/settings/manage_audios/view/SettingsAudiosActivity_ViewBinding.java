/*
 * Fills the four view fields of SettingsAudiosActivity from its layout by id, and nulls them on
 * unbind. The one-argument constructor uses the window's decor view as the search root. Each
 * required lookup throws if its id is absent or has the wrong type, naming the field.
 */
package com.allalio.goliazapp.profile.activities.settings.manage_audios.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.views.FontTextView;

public class SettingsAudiosActivity_ViewBinding implements Unbinder {
  private SettingsAudiosActivity target;

  public SettingsAudiosActivity_ViewBinding(SettingsAudiosActivity target) {
    // The decor view is the window's top view, so every id in the activity layout can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  public SettingsAudiosActivity_ViewBinding(SettingsAudiosActivity target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.videos_recycler_view, "field 'mRv'", RecyclerView.class);
    target.mDeleteAllBtn = Utils.findRequiredViewAsType(source, R.id.text_start, "field 'mDeleteAllBtn'", FontTextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_text_view, "field 'emptyTv'", FontTextView.class);
  }

  @Override
  public void unbind() {
    SettingsAudiosActivity target = this.target;
    // Unbinding works once. A second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mDeleteAllBtn = null;
    target.mRefreshLayout = null;
    target.emptyTv = null;
  }
}
