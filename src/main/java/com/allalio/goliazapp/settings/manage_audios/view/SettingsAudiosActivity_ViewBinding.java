/*
 * Binds the four views of the audio settings screen into SettingsAudiosActivity fields and clears
 * them on unbind. The one-argument constructor searches the window's decor view, while the
 * two-argument one searches the root it is given. Each lookup throws if the id is missing or the
 * view has a different type. unbind nulls target before clearing the fields, so a second call
 * throws instead of clearing twice.
 */
package com.allalio.goliazapp.settings.manage_audios.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.allalio.goliazapp.shared.views.buttons.BlackAndWhiteButton;

public class SettingsAudiosActivity_ViewBinding implements Unbinder {
  private SettingsAudiosActivity target;

  public SettingsAudiosActivity_ViewBinding(SettingsAudiosActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingsAudiosActivity_ViewBinding(SettingsAudiosActivity target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.videos_recycler_view, "field 'mRv'", RecyclerView.class);
    target.deleteBtn = Utils.findRequiredViewAsType(source, R.id.deleteBtn, "field 'deleteBtn'", BlackAndWhiteButton.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.emptyTv = Utils.findRequiredViewAsType(source, R.id.empty_text_view, "field 'emptyTv'", FontTextView.class);
  }

  @Override
  public void unbind() {
    SettingsAudiosActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.deleteBtn = null;
    target.mRefreshLayout = null;
    target.emptyTv = null;
  }
}
