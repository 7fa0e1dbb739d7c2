package com.allalio.goliazapp.challenges.activities;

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

public class ChallengesListActivity_ViewBinding implements Unbinder {
	private ChallengesListActivity target;

	/**
	 * Binds against the activity's decor view, so setContentView must already have run.
	 */
	public ChallengesListActivity_ViewBinding(ChallengesListActivity target) {
		this(target, target.getWindow().getDecorView());
	}

	public ChallengesListActivity_ViewBinding(ChallengesListActivity target, View source) {
		this.target = target;

		// Each lookup throws if the view is absent from the layout or is not of the given type.
		target.buttonTop = Utils.findRequiredViewAsType(source, R.id.button_top, "field 'buttonTop'", Button.class);
		target.recycler = Utils.findRequiredViewAsType(source, R.id.container_recycler, "field 'recycler'", RecyclerView.class);
		target.textEmpty = Utils.findRequiredViewAsType(source, R.id.text_empty, "field 'textEmpty'", FontTextView.class);
		target.buttonEmpty = Utils.findRequiredViewAsType(source, R.id.button_empty, "field 'buttonEmpty'", FontButton.class);
		target.containerEmpty = Utils.findRequiredViewAsType(source, R.id.container_empty, "field 'containerEmpty'", LinearLayout.class);
		target.containerMain = Utils.findRequiredViewAsType(source, R.id.container_main, "field 'containerMain'", StateLayout.class);
		target.containerSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.container_swipe_refresh, "field 'containerSwipeRefresh'", SwipeRefreshLayout.class);
	}

	@Override
	public void unbind() {
		ChallengesListActivity target = this.target;
		// A second unbind throws instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// Clearing the fields stops the activity from holding views after unbinding.
		target.buttonTop = null;
		target.recycler = null;
		target.textEmpty = null;
		target.buttonEmpty = null;
		target.containerEmpty = null;
		target.containerMain = null;
		target.containerSwipeRefresh = null;
	}
}
