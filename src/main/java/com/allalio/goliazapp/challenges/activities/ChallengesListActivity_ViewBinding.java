package com.allalio.goliazapp.challenges.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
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

		// The activity finds its views itself and keeps no bound fields, so each lookup only checks
		// that the layout holds the view with the type the activity casts it to; it throws if not.
		Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
		Utils.findRequiredViewAsType(source, R.id.textEmpty, "field 'textEmpty'", FontTextView.class);
		Utils.findRequiredViewAsType(source, R.id.container_empty, "field 'containerEmpty'", View.class);
		Utils.findRequiredViewAsType(source, R.id.containerMain, "field 'containerMain'", StateLayout.class);
		Utils.findRequiredViewAsType(source, R.id.containerSwipeRefresh, "field 'containerSwipeRefresh'", SwipeRefreshLayout.class);
	}

	@Override
	public void unbind() {
		ChallengesListActivity target = this.target;
		// A second unbind throws instead of silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

	}
}
