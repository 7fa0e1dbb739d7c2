/*
 * Binds a list of activity items to RecyclerView rows, using BaseAdapter for the list handling and
 * handing each row's contents to an ActViewAdapter. The six visibility flags are fixed at
 * construction and copied into every view holder of view type 0. Each holder passes them on to its
 * own ActViewAdapter, which applies them when the row is built and again on each bind. Binding
 * lets BaseAdapter do its work first, then fills the row from the item at the same position.
 */
package com.allalio.goliazapp.act;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.rv.BaseAdapter;

import java.util.ArrayList;

public class ActAdapter<T extends IActiv> extends BaseAdapter<T> {

    private final static String TAG = "ActAdapter";

    private final boolean mPbVisibility;
    private final boolean mTimeVisibility;
    private final boolean mTimeAgoVisibility;
    private final boolean mArrowVisibility;
    private final boolean mLineVisibility;
    private final boolean mUnderlineVisibility;

    public ActAdapter(Context context, ArrayList<T> data, boolean lineVisible, boolean pbVisibility, boolean timeVisibility,
                      boolean timeAgoVisible, boolean arrowVisibility, boolean underlineVisibility) {
        // Uses the item_act layout; the second constructor differs only in letting the caller
        // supply the row layout.
        super(context, data, R.layout.item_act, -1);
        mPbVisibility = pbVisibility;
        mTimeVisibility = timeVisibility;
        mTimeAgoVisibility = timeAgoVisible;
        mArrowVisibility = arrowVisibility;
        mLineVisibility = lineVisible;
        mUnderlineVisibility = underlineVisibility;
    }

    @SuppressWarnings("unused")
    public ActAdapter(Context context, ArrayList<T> data, int view, boolean lineVisible,  boolean pbVisibility, boolean timeVisibility,
                      boolean timeAgoVisible, boolean arrowVisibility, boolean underlineVisibility) {
        super(context, data, view, -1);
        mPbVisibility = pbVisibility;
        mTimeVisibility = timeVisibility;
        mTimeAgoVisibility = timeAgoVisible;
        mArrowVisibility = arrowVisibility;
        mLineVisibility = lineVisible;
        mUnderlineVisibility = underlineVisibility;
    }

    @Override
    public void onBindViewHolder(BaseAdapter.ViewHolder<T> holder, int position) {
        super.onBindViewHolder(holder, position);

        // Only holders made here for view type 0 carry an ActViewAdapter; holders that BaseAdapter
        // creates for other types keep whatever the base bind set.
        if (holder instanceof ActAdapter.ViewHolder) {
            ActAdapter.ViewHolder<T> viewHolder = (ViewHolder<T>) holder;
            T data = mData.get(position);
            viewHolder.mActViewAdapter.setItem(mContext, data);
        }
    }

    @Override
    public BaseAdapter.ViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type 0 gets the flag-aware holder, and every other type falls back to BaseAdapter's
        // holder.
        if (viewType == 0) {
            ActAdapter.ViewHolder<T> vh = new ActAdapter.ViewHolder<>(
                    inflate(parent, -1), mLineVisibility,
                    mPbVisibility, mTimeVisibility, mTimeAgoVisibility, mArrowVisibility, mUnderlineVisibility);
            return vh;
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Wraps the row view in an ActViewAdapter at creation, so view lookups and the fixed
     * visibility setup happen once per holder rather than on every bind.
     */
    public static class ViewHolder<T extends IActiv> extends BaseAdapter.ViewHolder<T> {
        private final ActViewAdapter mActViewAdapter;

        public ViewHolder(final View itemView, boolean lineVisible, boolean pbVisibility, boolean timeVisibility,
                          boolean timeAgoVisible, boolean arrowVisibility, boolean underlineVisibility) {
            super(itemView);
            mActViewAdapter = new ActViewAdapter(itemView.getContext(), itemView,
                    lineVisible, pbVisibility, timeVisibility, timeAgoVisible, arrowVisibility, underlineVisibility);
        }
    }
}
