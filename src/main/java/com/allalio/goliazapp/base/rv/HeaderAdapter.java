/*
 * Shows a list of groups as one flat RecyclerView list, with each group's head row followed by its
 * item rows. updateDataSet flattens the groups into mDataVisible, which drives the row count and
 * binding. getItemViewType marks rows that equal a group head, and onCreateViewHolder then builds
 * a header or an item holder. On bind, a holder looks up the row's element, its owning group and
 * that group's index. It also copies the adapter's listeners, and on click reports those values to
 * them.
 */
package com.allalio.goliazapp.base.rv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class HeaderAdapter<T, L extends HeaderAdapter.IHeader<? extends T, ? extends T>> extends BaseAdapter<L> {
    /**
     * Returned for rows whose element equals a group head; all other rows keep the base view type.
     */
    protected static int VIEW_TYPE_HEADER = 1;
    private final static String TAG = HeaderAdapter.class.getName();
    protected IOnItemClick<T, L> mListenerClick;
    protected IOnItemLongClick<T, L> mListenerLongClick;
    /**
     * Flattened rows, rebuilt only in updateDataSet, so a changed group list appears only after
     * that call. Example: groups A{a1, a2} and B{b1} give [A, a1, a2, B, b1], five rows.
     */
    protected ArrayList<T> mDataVisible;
    private int mLayoutResId;
    private int mViewId;
    private int mItemViewId;

    public HeaderAdapter(Context context, ArrayList<L> data, int headerLayoutResId, int headerViewId, int itemLayoutResId, int itemViewId) {
        super(context, data, itemLayoutResId, itemViewId);
        mLayoutResId = headerLayoutResId;
        mViewId = headerViewId;
        mItemViewId = itemViewId;

        // Builds mDataVisible here, as getItemCount and binding read it and would otherwise meet
        // null.
        updateDataSet(data, false);
    }

    @SuppressWarnings("unused")
    @Override
    public int getItemCount() {
        return mDataVisible.size();
    }

    public T getItemFromVisible(int i) {
        return mDataVisible.get(i);
    }

    /**
     * Resolves a row element to its group. A match on a head wins over a match on items; otherwise
     * the first group whose items contain the element is returned, or null if none does. Both
     * scans are linear in the group count.
     */
    public L getItemHeader(T item) {
        for (L i : mData) {
            if (i.getHead().equals(item)) return i;
        }
        for (L i : mData) {
            if (i.getItems().contains(item)) return i;
        }
        return null;
    }

    /**
     * Compares with equals against group heads only, never against their items.
     */
    public boolean isHeader(T item) {
        for (L i : mData) {
            if (i.getHead().equals(item)) return true;
        }
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(mDataVisible.get(position))) {
            return VIEW_TYPE_HEADER;
        } else {
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(BaseAdapter.ViewHolder<L> holder, int position) {

        T item = mDataVisible.get(position);

        // Every holder built in onCreateViewHolder is an ItemViewHolder or its header subclass, so
        // this cast holds for them. Binding copies the current listeners, so a listener set later
        // reaches a row when it is next bound.
        ItemViewHolder<T, L> vH = (ItemViewHolder<T, L>) holder;
        vH.bind(this, position);

        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).getTextView().setText(item.toString());
        } else if (holder.getTextView() != null) {
            holder.getTextView().setText(item.toString());
        }
    }

    @Override
    public BaseAdapter.ViewHolder<L> onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            // Header rows use the header layout and text view id given to the constructor.
            return new HeaderViewHolder<>(inflate(parent, mLayoutResId), mViewId);

        } else {
            return new ItemViewHolder<>(inflate(parent, -1), mItemViewId);
        }
    }

    public void setOnItemClickListener(IOnItemClick<T, L> listener) {
        mListenerClick = listener;
    }

    public void setOnItemLongClickListener(IOnItemLongClick<T, L> listener) {
        mListenerLongClick = listener;
    }

    @Override
    public void updateDataSet(ArrayList<L> items, boolean animate) {
        // Rows are rebuilt in group order and the whole list is refreshed, whatever animate is.
        mData = items;

        mDataVisible = new ArrayList<>();
        for (L h : mData) {
            mDataVisible.add(h.getHead());
            mDataVisible.addAll(h.getItems());
        }

        notifyDataSetChanged();
    }

    protected View inflateHeader(ViewGroup parent, int headerLayoutResId) {
        View v;

        // -1 selects the header layout from the constructor; any other value is inflated as given.
        if (headerLayoutResId == -1) {
            v = LayoutInflater.from(parent.getContext()).
                    inflate(mLayoutResId, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext()).
                    inflate(headerLayoutResId, parent, false);
        }

        return v;
    }

    /**
     * Item rows report the group, the element and the element's index in that group's items.
     */
    public interface IOnItemClick<T, L extends IHeader<? extends T, ? extends T>> extends BaseAdapter.IOnItemClick<L> {
        void onItemClick(View view, L headerItem, T item, int index);
    }

    public interface IOnItemLongClick<T, L extends IHeader<? extends T, ? extends T>> extends BaseAdapter.IOnItemLongClick<L> {
        boolean onItemLongClick(View view, L headerItem, T item, int index);
    }

    public static class ItemViewHolder<T, L extends IHeader<? extends T, ? extends T>> extends ViewHolder<L> {
        private static final String TAG = "ItemViewHolder";

        /**
         * Despite its name, this holds the row's own element; mItem holds its group, and
         * mIndexOfHeader holds that group's index in the adapter data.
         */
        protected T mHeaderItem;
        protected int mIndexOfHeader;

        public ItemViewHolder(View v, int headerTextViewId) {
            super(v, headerTextViewId);
        }

        public ItemViewHolder(View v) {
            super(v);
        }

        public ItemViewHolder<T, L> bind(HeaderAdapter<T, L> adapter) {
            return bind(adapter, getAdapterPosition());
        }

        public ItemViewHolder<T, L> bind(HeaderAdapter<T, L> adapter, int position) {
            // Example: row 2 of [A, a1, a2, B, b1] gives element a2, group A and group index 0.
            mHeaderItem = adapter.getItemFromVisible(position);
            mItem = adapter.getItemHeader(mHeaderItem);
            mIndexOfHeader = adapter.mData.indexOf(mItem);

            mListenerClick = adapter.mListenerClick;
            mListenerLongClick = adapter.mListenerLongClick;

            return this;
        }

        @Override
        public void onClick(View v) {
            // Index within the group, so a2 in A{a1, a2} gives 1. Nothing happens without a
            // listener.
            if (mListenerClick != null)
                ((IOnItemClick<T, L>) mListenerClick).onItemClick(v, mItem, mHeaderItem,
                        mItem.getItems().indexOf(mHeaderItem));
        }

        @Override
        public boolean onLongClick(View v) {
            // Returns false, leaving the long click unconsumed, when no listener is set.
            return mListenerLongClick != null &&
                    ((IOnItemLongClick<T, L>) mListenerLongClick).onItemLongClick(v, mItem, mHeaderItem,
                            mItem.getItems().indexOf(mHeaderItem));
        }
    }

    public static class HeaderViewHolder<T, L extends IHeader<? extends T, ? extends T>> extends
            ItemViewHolder<T, L> {
        public HeaderViewHolder(View v, int headerTextViewId) {
            super(v, headerTextViewId);
        }

        public HeaderViewHolder(View v) {
            super(v);
        }

        @Override
        public void onClick(View v) {
            // Header rows use the base listener signature, passing the group and its index in the
            // adapter data, for example 1 for B.
            if (mListenerClick != null) {
                mListenerClick.onItemClick
                        (v, mItem, mIndexOfHeader);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            return mListenerLongClick != null &&
                    mListenerLongClick.onItemLongClick(v, mItem,
                            mIndexOfHeader);
        }
    }

    /**
     * Plain group holder; setItems swaps the list that the adapter reads on its next
     * updateDataSet.
     */
    public static class Header<H, I> implements IHeader<H, I> {
        protected H head;
        protected ArrayList<I> items;

        public Header(H head, ArrayList<I> items) {
            this.head = head;
            this.items = items;
        }

        @Override
        public H getHead() {
            return head;
        }

        @Override
        public ArrayList<I> getItems() {
            return items;
        }

        public void setItems(ArrayList<I> mItems) {
            this.items = mItems;
        }
    }

    // WARNING: H and I can't be the same class, e.q. String, Set, etc.
    public interface IHeader<H, I> {
        H getHead();

        ArrayList<I> getItems();
    }
}
