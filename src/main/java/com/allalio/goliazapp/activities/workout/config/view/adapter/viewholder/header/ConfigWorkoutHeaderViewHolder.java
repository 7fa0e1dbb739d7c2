/*
 * Row holder for section headers: the constructor binds the text_exo view into headerTitle, and
 * bind shows the item's title.
 */
package com.allalio.goliazapp.activities.workout.config.view.adapter.viewholder.header;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class ConfigWorkoutHeaderViewHolder extends RecyclerView.ViewHolder {

	@BindView(R.id.text_exo)
	FontTextView headerTitle;

	public ConfigWorkoutHeaderViewHolder(View itemView) {
		super(itemView);
		// headerTitle is assigned only by this binding call.
		ButterKnife.bind(this, itemView);
	}

	public void bind(String title) {
		headerTitle.setText(title);
	}
}
