/*
 * Fills SettingsAudiosActivity's four view fields from its layout. The one-argument constructor
 * searches the window's decor view, and the two-argument constructor searches a given root. By id,
 * it finds the list, the delete-all text, the refresh layout and the empty text, and fails with
 * the field name in the message if any is missing or has the wrong type. unbind nulls all four
 * fields and throws if called again after the target is cleared.
 */
package com.allalio.goliazapp.profile.settings.manage_audios.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class SettingsAudiosActivity_ViewBinding implements Unbinder {
  private SettingsAudiosActivity target;

  public SettingsAudiosActivity_ViewBinding(SettingsAudiosActivity target) {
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mDeleteAllBtn = null;
    target.mRefreshLayout = null;
    target.emptyTv = null;
  }
}
