/*
 * Adapter that shows a list of DialogReplacingExo items as rows. It inflates one item layout per
 * holder, passes itself as each holder's click listener and turns a clicked position back into the
 * exercise object for its own listener, which is ReplacementsDialog in this program. The list is
 * kept as given rather than copied, so its current size and contents set the row count directly.
 */
package com.allalio.goliazapp.activities.workout.replacements.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.config.view.adapter.viewholder.item.model.DialogReplacingExo;

import java.util.ArrayList;

public class ReplacementsAdapter extends RecyclerView.Adapter<ReplacementViewHolder> implements ReplacementViewHolder.IOnReplacementClickListener {
    public interface IReplacementsAdapterListener {
        void onReplacementUpdated(DialogReplacingExo newReplacement);
    }

    IReplacementsAdapterListener listener;
    ArrayList<DialogReplacingExo> replacingExos;

    public ReplacementsAdapter(ArrayList<DialogReplacingExo> replacingExos, IReplacementsAdapterListener listener) {
        this.replacingExos = replacingExos;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return replacingExos.size();
    }

    @Override
    public void onBindViewHolder(ReplacementViewHolder holder, int position) {
        holder.bind(this.replacingExos.get(position));
    }

    @Override
    public ReplacementViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot set to false lets RecyclerView attach the row itself while
        // the parent's layout params still apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_replacement, parent, false);
        return new ReplacementViewHolder(v, this);
    }

    @Override
    public void onReplacementClick(int position) {
        DialogReplacingExo newReplacement = replacingExos.get(position);
        if (listener != null)
            listener.onReplacementUpdated(newReplacement);
    }
}
