/*
 * Shows activity items grouped under dated section headers, building on HeaderAdapter, whose
 * mDataVisible list holds the visible headers and items by position. Creation picks a header or
 * item holder by view type. Binding checks the holder kind and fills either the header's label,
 * name and date range, or the item's row through an ActViewAdapter. The six row visibility flags
 * live on the adapter and are read by each ItemViewHolder when it is constructed. Head and Header
 * only carry a section's heading data and its child list.
 */
package com.allalio.goliazapp.act;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.base.rv.BaseAdapter;
import com.allalio.goliazapp.base.rv.HeaderAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ActHeaderAdapter<T extends IAct, L extends ActHeaderAdapter.IHeader<? extends T, ? extends T>> extends HeaderAdapter<T, L> {

    private final boolean mPbVisibility;
    private final boolean mTimeVisibility;
    private final boolean mTimeAgoVisibility;
    private final boolean mArrowVisibility;
    private final boolean mLineVisibility;
    private final boolean mUnderlineVisibility;

    @SuppressWarnings("unused")
    public ActHeaderAdapter(Context context, ArrayList<L> data,
                            int headerView, int itemView, boolean lineVisible, boolean pbVisibility, boolean timeVisibility,
                            boolean timeAgoVisible, boolean arrowVisibility, boolean underlineVisibility) {
        super(context, data, headerView, -1, itemView, -1);
        mPbVisibility = pbVisibility;
        mTimeVisibility = timeVisibility;
        mTimeAgoVisibility = timeAgoVisible;
        mArrowVisibility = arrowVisibility;
        mLineVisibility = lineVisible;
        mUnderlineVisibility = underlineVisibility;
    }

    public ActHeaderAdapter(Context context, ArrayList<L> data, boolean lineVisible, boolean pbVisibility, boolean timeVisibility,
                            boolean timeAgoVisible, boolean arrowVisibility, boolean underlineVisibility) {
        // Default layouts are item_act_header for headers and item_act for rows.
        super(context, data, R.layout.item_act_header, -1, R.layout.item_act, -1);
        mPbVisibility = pbVisibility;
        mTimeVisibility = timeVisibility;
        mTimeAgoVisibility = timeAgoVisible;
        mArrowVisibility = arrowVisibility;
        mLineVisibility = lineVisible;
        mUnderlineVisibility = underlineVisibility;
    }

    @Override
    public void onBindViewHolder(BaseAdapter.ViewHolder<L> holder, int position) {

        // The base bind is not called, so bind(this, position) runs here for both holder kinds.
        // The entry at position is cast to the item or header type to match the holder.
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder<T, L> viewHolder = (ItemViewHolder<T, L>) holder;
            viewHolder.bind(this, position);
            T data = (T) mDataVisible.get(position);
            viewHolder.mActViewAdapter.setItem(mContext, (IActiv) data);
        } else {
            IActHead header = (IActHead) mDataVisible.get(position);
            HeaderViewHolder<T, L> headerViewHolder = (HeaderViewHolder<T, L>) holder;
            headerViewHolder.bind(this, position);
            headerViewHolder.labelTv.setText(header.getLabel(mContext));
            headerViewHolder.titleTv.setText(header.getName());

            // A range is shown only when start is positive and end is strictly after it. A start
            // of 0, or an end equal to start, hides the date line with GONE so it takes no space.
            if (header.getStart() > 0 && header.getEnd() > header.getStart()) {
                // The pattern is abbreviated month, two-digit day and four-digit year in the
                // configuration's locale, and start and end are joined with " - ".
                SimpleDateFormat simpleDateFormat =
                        new SimpleDateFormat("MMM dd, yyyy", getContext().getResources().getConfiguration().locale);
                String date = simpleDateFormat.format(new Date(header.getStart()));
                if (header.getEnd() != 0) {
                    date += " - " + simpleDateFormat.format(new Date(header.getEnd()));
                }
                headerViewHolder.dateTv.setText(date);
                headerViewHolder.dateTv.setVisibility(View.VISIBLE);
            } else {
                headerViewHolder.dateTv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public BaseAdapter.ViewHolder<L> onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any view type other than VIEW_TYPE_HEADER is treated as an item row.
        if (viewType == VIEW_TYPE_HEADER) {
            return new HeaderViewHolder<>(inflateHeader(parent, -1));
        } else {

            return new ItemViewHolder<>(
                    inflate(parent, -1), this);
        }

    }


    /**
     * Narrows HeaderAdapter.IHeader so that heads are IActHead and children are IActiv, the types
     * the casts in onBindViewHolder rely on.
     */
    public interface IHeader<H extends IActHead, I extends IActiv> extends HeaderAdapter.IHeader<H, I> {

    }

    public static class Header<H extends IActHead, I extends IActiv> extends HeaderAdapter.Header<H, I>
            implements IHeader<H, I> {

        public Header(H head, ArrayList<I> childList) {
            super(head, childList);
        }
    }


    /**
     * Fields are set only in the constructor; getLabel returns the stored label and ignores the
     * context.
     */
    public static class Head implements IActHead {

        private String name;
        private String label;
        private long start;
        private long end;

        public Head(String name, String label, long start, long end) {
            this.name = name;
            this.label = label;
            this.start = start;
            this.end = end;

        }

        @Override
        public long getEnd() {
            return end;
        }

        @Override
        public String getLabel(Context context) {
            return label;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public long getStart() {
            return start;
        }
    }


    /**
     * Builds its ActViewAdapter from the owning adapter's flags and registers itself as that
     * adapter's click listener, so taps on the row's time container reach this holder's onClick.
     */
    public static class ItemViewHolder<T extends IAct, L extends ActHeaderAdapter.IHeader<? extends T, ? extends T>> extends HeaderAdapter.ItemViewHolder<T,L> {
        private final ActViewAdapter mActViewAdapter;

        public ItemViewHolder(final View itemView, ActHeaderAdapter<T, L> adapter) {
            super(itemView);
            mActViewAdapter = new ActViewAdapter(itemView.getContext(), itemView,
                    adapter.mLineVisibility, adapter.mPbVisibility, adapter.mTimeVisibility,
                    adapter.mTimeAgoVisibility, adapter.mArrowVisibility,
                    adapter.mUnderlineVisibility);
            mActViewAdapter.setOnClickListener(this);
        }

        /**
         * Exposes the row binder so callers can reach its views, such as the time container, after
         * binding.
         */
        public ActViewAdapter getActViewAdapter() {
            return mActViewAdapter;
        }


    }


    /**
     * Caches the three header text views, found by id, so each bind only sets text and visibility.
     */
    private static class HeaderViewHolder<T extends IAct, L extends ActHeaderAdapter.IHeader<? extends T, ? extends T>>
            extends HeaderAdapter.HeaderViewHolder<T, L> {
        private final TextView labelTv;
        private final TextView titleTv;
        private final TextView dateTv;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            labelTv = (TextView) itemView.findViewById(R.id.text_label);
            titleTv = (TextView) itemView.findViewById(R.id.text_title);
            dateTv = (TextView) itemView.findViewById(R.id.text_date);
        }
    }
}
