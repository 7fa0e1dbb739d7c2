/*
 * RecyclerView adapter that shows each integer of a list as text, with every item's text view
 * forced to one fixed width given at construction. onCreateViewHolder inflates the row and the
 * holder sets the width once; onBindViewHolder then only swaps the text.
 */
package com.allalio.goliazapp.shared.views.bars.linear_adapter;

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

public class LinearAdapter extends RecyclerView.Adapter<LinearAdapter.ViewHolder> {

    private ArrayList<Integer> items;
    private int itemWidth;

    public LinearAdapter(ArrayList<Integer> items, int itemWidth) {
        // The list is held by reference, not copied, so changes to it appear only after the
        // adapter is notified.
        this.items = items;
        this.itemWidth = itemWidth;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The row is not attached here because RecyclerView adds it itself; passing the parent
        // still lets the row's layout params be resolved.
        boolean attachToRoot = false;
        View view = inflater.inflate(R.layout.item_linear_items, parent, attachToRoot);
        return new ViewHolder(view, itemWidth);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each integer is shown through String.valueOf, so 42 becomes the text 42.
        holder.bind(String.valueOf(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.text) FontTextView mText;

        ViewHolder(View itemView, int width) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The width is set in the constructor because holders are reused across positions. The
            // height matches the row, and itemWidth fixes the width, so 120 makes every cell 120
            // px wide.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.width = width;
            mText.setLayoutParams(params);
        }

        public void bind(String s){
            mText.setText(s);
        }
    }
}
