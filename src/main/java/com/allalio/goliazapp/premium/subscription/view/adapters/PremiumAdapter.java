/*
 * Adapter for IFreeItem lists that marks each row's view selected when the user has a subscription
 * or the item is free, and unselected otherwise.
 */
package com.allalio.goliazapp.premium.subscription.view.adapters;

import android.content.Context;

import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.premium.subscription.models.IFreeItem;

import java.util.ArrayList;

public class PremiumAdapter<T extends IFreeItem> extends BaseAdapter<T> {

    private boolean hasSub;

    public PremiumAdapter(Context context, ArrayList<T> data, int layoutId, int textViewId, boolean hasSub) {
        super(context, data, layoutId, textViewId);
        this.hasSub = hasSub;
    }

    @Override
    public void onBindViewHolder(ViewHolder<T> holder, int position) {
        super.onBindViewHolder(holder, position);

        T item = mData.get(position);

        // Set on every bind, true or false, because recycled views keep the selected state of the
        // item they showed before.
        holder.getView().setSelected(hasSub || item.isFree());
    }

    public void updateDataSet(ArrayList<T> items, boolean immediateNotify, boolean hasSub) {
        // Updated before the base update so any rebind it triggers reads the new flag.
        this.hasSub = hasSub;
        super.updateDataSet(items, immediateNotify);
    }
}
