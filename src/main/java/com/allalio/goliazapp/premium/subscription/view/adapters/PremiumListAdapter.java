/*
 * RecyclerView adapter that shows a title and a description for each PremiumListItem in
 * item_premium_list rows. The list passed to the constructor is kept as is, so setData adds to
 * that same list and then redraws every row.
 */
package com.allalio.goliazapp.premium.subscription.view.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.premium.subscription.models.PremiumListItem;
import com.allalio.goliazapp.shared.views.FontTextView;

import java.util.ArrayList;
import java.util.List;

public class PremiumListAdapter extends RecyclerView.Adapter<PremiumListAdapter.ViewHolder> {

    Context mContext;
    /**
     * Backing list shared with the caller that passed it in; the item count and binding both read
     * it directly.
     */
    List<PremiumListItem> mItems;

    public PremiumListAdapter(Context context, List<PremiumListItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.titleTv.setText(mItems.get(position).getTitle());
        holder.descriptionTv.setText(mItems.get(position).getDescription());
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        FontTextView titleTv;
        FontTextView descriptionTv;

        public ViewHolder(View itemView) {
            super(itemView);
            // Both views are looked up once per holder and reused on every bind.
            titleTv = (FontTextView) itemView.findViewById(R.id.title);
            descriptionTv = (FontTextView) itemView.findViewById(R.id.description_tv);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_premium_list, parent, false));
    }

    public void setData(ArrayList<PremiumListItem> list) {
        // Appends to the existing items rather than replacing them; calling twice with the same
        // list shows each entry twice.
        mItems.addAll(list);
        notifyDataSetChanged();
    }
}
