/*
 * Connects StrengthConfigActivity's annotated view fields to the views of its layout and releases
 * them again. The constructor looks up each id under a root view and assigns the typed result to
 * the matching field. Unbind clears the target reference first and then nulls every field, so the
 * activity must not touch those views afterwards.
 */
package com.allalio.goliazapp.activities.strength.strengthconfig.view;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.views.FontTextView;
import com.allalio.goliazapp.views.LinearBar;

public class StrengthConfigActivity_ViewBinding implements Unbinder {
  private StrengthConfigActivity target;

  public StrengthConfigActivity_ViewBinding(StrengthConfigActivity target) {
    // Without an explicit root, the window's decor view is searched, which covers the whole
    // activity layout.
    this(target, target.getWindow().getDecorView());
  }

  public StrengthConfigActivity_ViewBinding(StrengthConfigActivity target, View source) {
    this.target = target;

    // Each lookup fails at once if its id is missing or has another view type, and the quoted
    // field name appears in that error.
    target.levelBar = Utils.findRequiredViewAsType(source, R.id.linear_bar_rep, "field 'levelBar'", LinearBar.class);
    target.mPbTv = Utils.findRequiredViewAsType(source, R.id.text_pb_value, "field 'mPbTv'", FontTextView.class);
    target.mLevelRv = Utils.findRequiredViewAsType(source, R.id.level_rv, "field 'mLevelRv'", RecyclerView.class);
    target.mBottomRepView = Utils.findRequiredViewAsType(source, R.id.bottom_rep_view, "field 'mBottomRepView'", LinearLayout.class);
    target.mTypeTv = Utils.findRequiredViewAsType(source, R.id.exo_type_tv, "field 'mTypeTv'", FontTextView.class);
    target.mlevelTitleTv = Utils.findRequiredViewAsType(source, R.id.level_title_tv, "field 'mlevelTitleTv'", FontTextView.class);
    target.mPointsTv = Utils.findRequiredViewAsType(source, R.id.points_tv, "field 'mPointsTv'", FontTextView.class);
    target.mStartTv = Utils.findRequiredViewAsType(source, R.id.text_next, "field 'mStartTv'", FontTextView.class);
  }

  @Override
  public void unbind() {
    StrengthConfigActivity target = this.target;
    // Calling unbind twice throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.levelBar = null;
    target.mPbTv = null;
    target.mLevelRv = null;
    target.mBottomRepView = null;
    target.mTypeTv = null;
    target.mlevelTitleTv = null;
    target.mPointsTv = null;
    target.mStartTv = null;
  }
}
