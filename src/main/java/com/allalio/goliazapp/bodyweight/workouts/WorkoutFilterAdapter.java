/*
 * Shows filter choices as a list and keeps the set of selected ones, where the last two entries of
 * the choice list are exclusive and the rest can be picked together. Each holder keeps a reference
 * to its adapter and changes the adapter's mSelectedChoices list directly when clicked, then
 * redraws every row. The selection never stays empty; it falls back to the second-to-last choice.
 */
package com.allalio.goliazapp.bodyweight.workouts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class WorkoutFilterAdapter extends RecyclerView.Adapter<WorkoutFilterAdapter.FilterItemHolder> {

    private Context mContext;
    public ArrayList<String> mSelectedChoices;
    private List<String> mChoices;

    public WorkoutFilterAdapter(Context context, ArrayList<String> selectedChoices, List<String> choices) {
        mContext = context;
        mChoices = choices;
        // A non-empty given selection is kept as the same list object, so clicks change the
        // caller's list too; otherwise the default is the second-to-last choice, which needs at
        // least two choices.
        if (selectedChoices != null && selectedChoices.size() > 0) {
            mSelectedChoices = selectedChoices;
            Utilities.replace(mSelectedChoices);
        } else {
            mSelectedChoices = new ArrayList<String>() {{
                add(mChoices.get(mChoices.size() - 2));
            }};
        }
    }

    @Override
    public int getItemCount() {
        return mChoices.size();
    }

    @Override
    public void onBindViewHolder(FilterItemHolder holder, int position) {
        holder.bind(this, mChoices.get(position));
        // Selection is matched by string equality and shown only through the row's selected state,
        // so the layout decides how a selected row looks.
        holder.itemView.setSelected(mSelectedChoices.contains(mChoices.get(position)));

    }

    @Override
    public FilterItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemRoot = inflater.inflate(R.layout.item_workout_filter, parent, false);
        return new FilterItemHolder(itemRoot);
    }

    public static class FilterItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView mTextTitle;
        private WorkoutFilterAdapter mAdapter;

        public FilterItemHolder(View itemView) {
            super(itemView);
            mTextTitle = itemView.findViewById(R.id.text_item_title);
            itemView.setOnClickListener(this);
        }

        /**
         * The adapter is stored so that onClick can reach the shared choice and selection lists.
         */
        void bind(WorkoutFilterAdapter adapter, String title) {
            mAdapter = adapter;
            mTextTitle.setText(title);
        }

        @Override
        public void onClick(View v) {
            String title = mAdapter.mChoices.get(getAdapterPosition());
            // The last two positions replace the whole selection; with nine choices, clicking
            // position 7 or 8 leaves only that title selected.
            if (getAdapterPosition() >= mAdapter.mChoices.size() - 2) {
                mAdapter.mSelectedChoices.clear();
                mAdapter.mSelectedChoices.add(title);
            } else {
                if (mAdapter.mSelectedChoices.contains(title)) {
                    // Removing the only selected regular choice would leave nothing, so the
                    // second-to-last choice is put back as the default.
                    mAdapter.mSelectedChoices.remove(mAdapter.mSelectedChoices.indexOf(title));
                    if (mAdapter.mSelectedChoices.isEmpty()) {
                        mAdapter.mSelectedChoices.add(mAdapter.mChoices.get(mAdapter.mChoices.size() - 2));
                    }
                } else {
                    // Picking a regular choice drops either exclusive choice first, so exclusive
                    // and regular entries are never selected together.
                    if (mAdapter.mSelectedChoices.contains(mAdapter.mChoices.get(mAdapter.mChoices.size() - 1))) {
                        mAdapter.mSelectedChoices.remove(mAdapter.mChoices.get(mAdapter.mChoices.size() - 1));
                    }
                    if (mAdapter.mSelectedChoices.contains(mAdapter.mChoices.get(mAdapter.mChoices.size() - 2))) {
                        mAdapter.mSelectedChoices.remove(mAdapter.mChoices.get(mAdapter.mChoices.size() - 2));
                    }
                    mAdapter.mSelectedChoices.add(title);
                }
            }
            // One click can change several rows (for example, clearing an exclusive choice), so
            // every row is rebound instead of only the clicked one.
            mAdapter.notifyDataSetChanged();
        }
    }
}
