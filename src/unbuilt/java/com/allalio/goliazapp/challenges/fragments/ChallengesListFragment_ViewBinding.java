/*
 * Fills the seven view fields of ChallengesListFragment from an inflated view, and clears them
 * again on unbind. Each view is looked up by its id and must exist and have the expected type, or
 * ButterKnife's lookup throws an exception naming the field.
 */
package com.allalio.goliazapp.challenges.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontButton;
import com.allalio.goliazapp.shared.views.FontTextView;
import com.objectlife.statelayout.StateLayout;

public class ChallengesListFragment_ViewBinding implements Unbinder {
  private ChallengesListFragment target;

  public ChallengesListFragment_ViewBinding(ChallengesListFragment target, View source) {
    // Kept so that unbind knows which fragment's fields to clear.
    this.target = target;

    target.buttonTop = Utils.findRequiredViewAsType(source, R.id.button_top, "field 'buttonTop'", Button.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.textEmpty = Utils.findRequiredViewAsType(source, R.id.text_empty, "field 'textEmpty'", FontTextView.class);
    target.buttonEmpty = Utils.findRequiredViewAsType(source, R.id.button_empty, "field 'buttonEmpty'", FontButton.class);
    target.containerEmpty = Utils.findRequiredViewAsType(source, R.id.container_empty, "field 'containerEmpty'", LinearLayout.class);
    target.containerMain = Utils.findRequiredViewAsType(source, R.id.container_main, "field 'containerMain'", StateLayout.class);
    target.containerSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.container_swipe_refresh, "field 'containerSwipeRefresh'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ChallengesListFragment target = this.target;
    // A second unbind call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to the destroyed view tree, and its null
    // checks rely on these nulls.
    target.buttonTop = null;
    target.recycler = null;
    target.textEmpty = null;
    target.buttonEmpty = null;
    target.containerEmpty = null;
    target.containerMain = null;
    target.containerSwipeRefresh = null;
  }
}
