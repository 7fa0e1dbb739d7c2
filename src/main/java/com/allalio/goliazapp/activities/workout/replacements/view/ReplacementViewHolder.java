/*
 * Row view for one replacement exercise. bind() shows the exercise name in the text view, and a
 * click anywhere on the row reports the row's adapter position to the listener, which is
 * ReplacementsAdapter in this program.
 */
package com.allalio.goliazapp.activities.workout.replacements.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.R;

import com.allalio.goliazapp.activities.workout.config.view.adapter.viewholder.item.model.DialogReplacingExo;
import com.allalio.goliazapp.shared.views.FontTextView;

public class ReplacementViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    @BindView(R.id.text)
    FontTextView tV;

    IOnReplacementClickListener listener;

    public interface IOnReplacementClickListener {
        void onReplacementClick(int position);
    }

    public ReplacementViewHolder(View itemView, IOnReplacementClickListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        itemView.setOnClickListener(this);
        this.listener = listener;
    }

    public void bind(DialogReplacingExo e) {
        tV.setText(e.getName());
    }

    @Override
    public void onClick(View v) {
        if (listener != null)
            listener.onReplacementClick(getAdapterPosition());
    }
}
