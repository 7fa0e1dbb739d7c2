/*
 * Assigns the header holder's headerTitle from the text_exo view under the given root, failing if
 * that view is missing or not a FontTextView, and clears it again on unbind.
 */
package com.allalio.goliazapp.activities.workout.config.view.adapter.viewholder.header;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class ConfigWorkoutHeaderViewHolder_ViewBinding implements Unbinder {

	private ConfigWorkoutHeaderViewHolder target;

	public ConfigWorkoutHeaderViewHolder_ViewBinding(ConfigWorkoutHeaderViewHolder target, View source) {
		this.target = target;

		target.headerTitle = Utils.findRequiredViewAsType(source, R.id.text_exo, "field 'headerTitle'", FontTextView.class);
	}

	@Override
	public void unbind() {
		ConfigWorkoutHeaderViewHolder target = this.target;
		// A second unbind throws, since target is cleared after the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.headerTitle = null;
	}
}
