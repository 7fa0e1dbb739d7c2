/*
 * Shows one row per entry of the overflow_menu_titles string array, pairing each title with the
 * subtitle at the same index in overflow_menu_subtitles. A tap on a row sends that row's position
 * to the listener given to the constructor, so the option number a caller receives is an index
 * into the titles array. The row count comes from the titles array alone, so the subtitles array
 * must be at least as long, or binding a row throws ArrayIndexOutOfBoundsException.
 */
package com.allalio.goliazapp.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;

// 🌟 Adapter for the overflow menu bottom sheet
public class OverflowMenuAdapter extends RecyclerView.Adapter<OverflowMenuAdapter.OverflowItemViewHolder> {
    private Context mContext;
    private IItemClickListener mListener;

    public static final int POST_FLAG = 0;

    // 🌟 Initialize adapter with context and listener
    public OverflowMenuAdapter(Context context, IItemClickListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    public OverflowItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_overflow_menu, parent, false);
        return new OverflowItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OverflowItemViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public int getItemCount() {
        // The array is read from resources again on every call, so the number of rows always
        // follows the titles array length.
        return mContext.getResources().getStringArray(R.array.overflow_menu_titles).length;
    }

    // 🌟 Interface for menu item click events
    public interface IItemClickListener {
        void onClick(int option);
    }

    public class OverflowItemViewHolder extends RecyclerView.ViewHolder {
        // 🌟 Item view holder for each menu option

        TextView itemTitle;
        TextView itemSubtitle;

        public OverflowItemViewHolder(View itemView) {
            super(itemView);
            itemTitle = itemView.findViewById(R.id.text_item_title);
            itemSubtitle = itemView.findViewById(R.id.text_item_subtitle);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is passed on unchanged; during a pending layout update
                    // getAdapterPosition can return RecyclerView.NO_POSITION (-1).
                    mListener.onClick(getAdapterPosition());
                }
            });
        }

        // 🌟 Bind data to views
        void bind() {
            // Title and subtitle are looked up by the same index, so the two arrays must line up
            // entry for entry.
            itemTitle.setText(mContext.getResources().getStringArray(R.array.overflow_menu_titles)[getAdapterPosition()]);
            itemSubtitle.setText(mContext.getResources().getStringArray(R.array.overflow_menu_subtitles)[getAdapterPosition()]);
        }
    }
}
