/*
 * Feeds a horizontal row of repetition counts to a RecyclerView, with one fixed-width text cell
 * per list entry. The width is given once to the constructor and applied to each holder as it is
 * created, so every cell has the same width. Binding only turns the integer at a position into
 * text.
 */
package com.allalio.goliazapp.activities.strength.strengthconfig.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

import java.util.ArrayList;

class RepsAdapter extends RecyclerView.Adapter<RepsAdapter.ViewHolder> {

    /**
     * The adapter keeps this reference and reads the item count and values from it on every query.
     */
    private ArrayList<Integer> mRepsList;
    private int mItemWidth;

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text)
        FontTextView mText;

        ViewHolder(View itemView, int width) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The height fills the row. The WRAP_CONTENT width is overwritten just below with the
            // fixed width.
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.width = width;

            mText.setLayoutParams(layoutParams);
        }

        public void bind(String value) {
            mText.setText(value);
        }
    }

    public RepsAdapter(ArrayList<Integer> list, int width) {
        this.mRepsList = list;
        this.mItemWidth = width;
    }

    @Override
    public RepsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_strength_reps, parent, false);
        return new ViewHolder(view, mItemWidth);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // For example, an entry of 12 is shown as "12".
        holder.bind(String.valueOf(mRepsList.get(position)));
    }

    @Override
    public int getItemCount() {
        return mRepsList.size();
    }
}
