/*
 * Keeps a list sorted by a comparator, or by natural ordering, and tracks the selected items in a
 * LinkedTreeSet. That set is sorted the same way but also remembers the order of selection. Clicks
 * toggle selection when auto-selection is on; single mode replaces the old choice, and a minimum
 * count can block unselecting. Once sortSelectedToTop or sortSelectedToBottom has run, the
 * selected items form one block at that end of the list. With sort animation on, each toggle then
 * moves its row between that block and its sorted place among the rest.
 */
package com.allalio.goliazapp.base.rv;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class SelectionAdapter<T> extends BaseAdapter<T> {

    private static final String TAG = "SelectionAdapter";
    /**
     * Sorted by mComparator, or by natural ordering when it is null; getSelected returns this set
     * directly.
     */
    private LinkedTreeSet<T> mSelected;
    private Comparator<T> mComparator;
    private boolean mAnimate = false, mSingle = false, mAutoSelect = true;
    /**
     * null until a sort end is chosen, then true for a block at the top and false for one at the
     * bottom. getSelectionToPosition and the animated clearSelected unbox it, so they need it set.
     */
    private Boolean mSelectedPosition;
    private ISelectionListener mSelectionListener;
    /**
     * unSelectItem refuses while the selection size is at or below this count.
     */
    private int mMinimum = 0;

    protected SelectionAdapter(Context context, ArrayList<T> data, Comparator<T> comparator) {
        this(context, data, new TreeSet<T>(), comparator);
    }

    @SuppressWarnings("unused")
    public SelectionAdapter(Context context, ArrayList<T> data, Set<T> selection, int layoutResId, int viewId) {
        this(context, data, selection, layoutResId, viewId, null);
    }

    public SelectionAdapter(Context context, ArrayList<T> data, Set<T> selection, int layoutResId, int viewId, int imageId,
                            Comparator<T> comparator) {
        super(context, data, layoutResId, viewId, imageId);

        mComparator = comparator;
        mSelected = new LinkedTreeSet<>(mComparator);

        if (selection != null) {
            mSelected.addAll(selection);
        }

        // Without a comparator the given order is kept here, while updateDataSet sorts by natural
        // ordering.
        if (mComparator != null) Collections.sort(mData, mComparator);

        setOnItemClickListener(getDefaultOnClickListener());
    }

    public SelectionAdapter(Context context, ArrayList<T> data, Set<T> selection, int layoutResId, int viewId, Comparator<T> comparator) {
        this(context, data, selection, layoutResId, viewId, -1, comparator);
    }

    protected SelectionAdapter(Context context, ArrayList<T> data, Set<T> selection, Comparator<T> comparator) {
        this(context, data, selection, 0, -1, comparator);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private int compare(T a, T e) {
        // Without a comparator, items must implement Comparable, otherwise the cast throws
        // ClassCastException.
        return (mComparator == null) ? ((Comparable) a).compareTo(e) : mComparator.compare(a, e);
    }

    /**
     * Gives the target index for item t after its selection has just changed, while t still sits
     * at its old place and the selected items form a block at one end. A selected t goes to the
     * block start plus its rank in sorted selection order. Example: with size 10 and selection {b,
     * d, f} at the bottom, d gives 7 + 1 = 8.
     */
    private int getSelectionToPosition(T t) {
        int to = 0;

        if (mSelected.contains(t)) {
            if (!mSelectedPosition) to = mData.size() - mSelected.size();

            Iterator<T> it = mSelected.iterator();
            while (it.hasNext() && compare(t, it.next()) != 0) to++;
        } else {
            // For an unselected t, the scan runs over the unselected range, which excludes t's old
            // slot in the block. At the top it starts after the block and t's slot; at the bottom
            // it stops before them.
            if (mSelectedPosition) to = mSelected.size() + 1;
            int end = (mSelectedPosition) ? mData.size() : mData.size() - mSelected.size() - 1;

            // first position whose item sorts after t
            while (to < end && compare(t, mData.get(to)) >= 0) to++;
            // t's old slot lies before the range, so the index drops by one. Example: top, one
            // item left selected, scan from 2; items at 2 and 3 sort before t and the one at 4
            // after, giving 4 and then 3.
            if (mSelectedPosition) to--;
        }

        return to;
    }

    /**
     * Moves all selected items into one block at position, in the set's sorted order. For the
     * bottom, position is size minus selection count, which equals the list size after removal
     * when every selected item is in the list.
     */
    private void sortSelectedToPosition(List<T> data, int position) {
        if (data.isEmpty()) return;
        if (mSelected.isEmpty()) return;

        data.removeAll(mSelected);

        data.addAll(position, mSelected);
    }

    /**
     * An empty set passes; each check uses the list's contains, so it is linear.
     */
    public boolean checkSelectedInData(List<T> data, Set<T> selected) {
        for (T e : selected) {
            if (!data.contains(e)) {
                return false;
            }
        }
        return true;
    }

    public void clearSelected(boolean animate) {
        // Animated: releases the block one item at a time, redrawing each row and moving it to its
        // sorted place among the unselected. The top walks down from the block's last index and
        // the bottom walks up from its first, so the items not yet moved keep their indices. The
        // listener is not called here, and the unanimated path redraws nothing itself.
        if (animate) {
            ArrayList<T> selected = new ArrayList<>(mSelected);

            int from = (mSelectedPosition) ? selected.size() - 1 : mData.size() - selected.size();
            int to = (mSelectedPosition) ? 0 : mData.size();
            int m = (mSelectedPosition) ? -1 : 1;

            for (int i = from;
                 (mSelectedPosition) ? i >= to : i < to;
                 i += m) {
                T item = mData.get(i);

                notifyItemChanged(i);
                mSelected.remove(item);
                moveItem(i, getSelectionToPosition(item));
            }
        } else {
            mSelected.clear();
        }
    }

    public void enableSortAnimation(boolean enable) {
        mAnimate = enable;

        // Enabling reorders at once if a sort end is set and items are selected.
        if (mAnimate && !mSelected.isEmpty()) sortSelected();
    }

    public int getFirstSelectedPosition() {
        if (mSelected.isEmpty()) return -1;

        // first is the lowest in sort order, not the earliest selected. It is found by equals, and
        // -1 is returned if it is absent or nothing is selected.
        T first = mSelected.first();

        for (int i = 0; i < mData.size(); i++) {
            if (first.equals(mData.get(i))) return i;
        }

        return -1;
    }

    /**
     * The live set; changing it changes which rows show as selected.
     */
    public TreeSet<T> getSelected() {
        return mSelected;
    }

    public Collection<T> getSelectedByEntryOrder() {
        // The internal list in selection order, not a copy.
        return mSelected.getAllByEntryOrder();
    }

    public int getSelectedSortPosition() {
        // -1 without a sort end, else the block's first index: 0 at the top, or size minus
        // selection count at the bottom, for example 10 - 3 = 7.
        return mSelectedPosition == null ? -1 : (mSelectedPosition) ? 0 : mData.size() - mSelected.size();
    }

    public boolean isAutoSelectionEnabled() {
        return mAutoSelect;
    }

    @Override
    public void onBindViewHolder(BaseAdapter.ViewHolder<T> holder, int position) {
        super.onBindViewHolder(holder, position);

        // Row state comes from set membership, so any change to the set needs the row redrawn.
        boolean selected = mSelected.contains(mData.get(position));

        holder.mRow.setSelected(selected);
    }

    @Override
    public ViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder<>(inflate(parent, -1), mViewId, mImageId);
    }

    public void selectItem(int position) {
        // In single mode the one previous choice is dropped first. The minimum is zeroed for that
        // call so a minimum of 1 cannot block the swap, then restored.
        if (mSingle && (mSelected.size() == 1)) {
            int minimum = mMinimum;

            mMinimum = 0;
            unSelectItem(mData.indexOf(mSelected.first()));
            mMinimum = minimum;
        }

        // Adding an item that is already selected leaves the set unchanged but still redraws the
        // row and calls the listener.
        mSelected.add(mData.get(position));
        notifyItemChanged(position);

        if (mSelectionListener != null) mSelectionListener.onItemSelected(position);
    }

    public void setAutoSelection(boolean auto, boolean clear) {
        mAutoSelect = auto;

        if (clear) {
            // Animates only when sort animation is on and a sort end is set; otherwise the set is
            // cleared and all rows are redrawn.
            boolean animate = mAnimate && mSelectedPosition != null;
            clearSelected(animate);
            if (!animate) notifyDataSetChanged();
        }
    }

    public void setComparator(Comparator<T> comparator) {
        mComparator = comparator;
        // The set is rebuilt so its order follows the new comparator while keeping selection
        // order; then the list and the selected block are re-sorted.
        LinkedTreeSet<T> selected = new LinkedTreeSet<>(mComparator);
        selected.addAll(mSelected.getAllByEntryOrder());
        mSelected = selected;
        Collections.sort(mData, mComparator);
        if (mSelectedPosition != null) sortSelected();
    }

    public void setMinimumSelected(int min) {
        mMinimum = min;
    }

    /**
     * A null listener puts the default listener back instead of clearing it.
     */
    @Override
    public void setOnItemClickListener(IOnItemClick<T> listener) {
        //noinspection unchecked
        super.setOnItemClickListener(listener == null ? getDefaultOnClickListener() : listener);
    }

    public void setSelected(Set<T> selected) {
        // Throws if any selected item is missing from the data.
        if (!checkSelectedInData(mData, selected)) {
            throw new RuntimeException("Adapter data does not contain item from selected set");
        }

        if (mAnimate) {
            // Collects the difference first, so neither set changes while it is iterated. Each row
            // is then toggled so it moves and redraws, and single mode and the minimum still apply
            // to every toggle.
            @SuppressWarnings("unchecked") List<T> toToggle = new LinkedList<>();

            for (T e : selected) // selected in new set, but not in previous set
                if (!mSelected.contains(e)) toToggle.add(e);
            for (T e : mSelected) // selected in previous set, but not in new set
                if (!selected.contains(e)) toToggle.add(e);

            for (Object t : toToggle) toggleItemSelection((T) t, mData.indexOf(t));
        } else {
            // This set uses the adapter's comparator, and its entry order starts as the given
            // set's order. No rows are refreshed.
            mSelected = new LinkedTreeSet<>(mComparator);
            mSelected.addAll(selected);
        }
    }

    public void setSelectionListener(ISelectionListener listener) {
        mSelectionListener = listener;
    }

    public void setSingleSelection(boolean single) {
        mSingle = single;

        // Whenever more than one item is selected, the whole selection is cleared and all rows
        // redrawn, in either mode.
        if (mSelected.size() > 1) {
            mSelected.clear();
            notifyDataSetChanged();
        }
    }

    public void sortSelected() {
        // Does nothing until a sort end has been chosen.
        if (mSelectedPosition == null) return;
        if (mSelectedPosition) sortSelectedToTop();
        else sortSelectedToBottom();
    }

    public void sortSelectedToBottom() {
        // These set the sort end and reorder the data; no redraw is requested here.
        mSelectedPosition = false;
        sortSelectedToPosition(mData, mData.size() - mSelected.size());
    }

    public void sortSelectedToTop() {
        mSelectedPosition = true;
        sortSelectedToPosition(mData, 0);
    }

    public boolean toggleItemSelection(T item, int position) {
        boolean selected = mSelected.contains(item);

        if (selected) {
            // A refused unselect (item not selected, or selection at the minimum) returns true,
            // since the item stays selected, and the row does not move.
            if (!unSelectItem(position)) return true;
        } else {
            selectItem(position);
        }

        // The row moves only with animation on and a sort end set; the target is computed after
        // the set has changed.
        if (mAnimate && mSelectedPosition != null)
            moveItem(position, getSelectionToPosition(item));

        // Returns the new selection state.
        return !selected;
    }

    public boolean unSelectItem(int position) {
        T item = mData.get(position);

        if (!mSelected.contains(item)) return false;
        // Example: a minimum of 1 with one item selected refuses the unselect and returns false.
        if (mSelected.size() <= mMinimum) return false;

        mSelected.remove(item);
        notifyItemChanged(position);

        // Unselect reports through the same onItemSelected callback as select.
        if (mSelectionListener != null) mSelectionListener.onItemSelected(position);

        return true;
    }

    @Override
    public void updateDataSet(ArrayList<T> items, boolean animate) {
        updateDataSet(items, animate, false);
    }

    /**
     * The parameter shadows the field. The incoming list is sorted in place, by natural ordering
     * when there is no comparator.
     */
    public void updateDataSet(ArrayList<T> mData, boolean animate, boolean clearSelected) {
        Collections.sort(mData, mComparator);

        if (clearSelected) mSelected.clear();
        else {
            // Copied into a TreeSet with the same comparator and then re-added. Only items still
            // in the new data stay selected, and their selection order becomes their sort order.
            Set<T> selected = new TreeSet<>(mSelected);
            mSelected.clear();

            for (T e : selected) if (mData.contains(e)) mSelected.add(e);
        }

        if (mSelectedPosition != null) {
            // Builds the selected block in the new list before handing it to the base class.
            sortSelectedToPosition(mData, (mSelectedPosition) ? 0 : mData.size() - mSelected.size());
        }

        super.updateDataSet(mData, animate);
    }

    public interface ISelectionListener {
        void onItemSelected(int position);
    }

    /**
     * A TreeSet that also records insertion order in a LinkedList; add, addAll, remove, removeAll
     * and clear keep both in step.
     */
    public static class LinkedTreeSet<E> extends TreeSet<E> {
        private LinkedList<E> list;

        public LinkedTreeSet() {
            this.list = new LinkedList<E>();
        }

        public LinkedTreeSet(Collection<? extends E> c) {
            super(c);
            // TreeSet(Collection) adds through the overridden addAll before list exists, which is
            // why add and addAll skip the list while it is null. The list is then filled here in
            // sorted order.
            this.list = new LinkedList<E>(this);
        }

        public LinkedTreeSet(Comparator<? super E> comparator) {
            super(comparator);
            this.list = new LinkedList<E>();
        }

        @Override
        public boolean add(E e) {
            boolean result = super.add(e);
            if (this.list == null) {
                return result;
            }
            if (result) {
                this.list.add(e);
            }
            return result;
        }

        @Override
        public boolean addAll(Collection<? extends E> c) {
            boolean result = super.addAll(c);
            if (this.list == null) {
                return result;
            }
            if (result) {
                // Elements are appended in the collection's order, skipping those already listed.
                for (E e : c) {
                    if (!this.list.contains(e)) {
                        this.list.add(e);
                    }
                }
            }
            return result;
        }

        @Override
        public void clear() {
            super.clear();
            this.list.clear();
        }

        public E firstEntry() {
            // Earliest entry; throws NoSuchElementException when empty.
            return this.list.getFirst();
        }

        public Collection<E> getAllByEntryOrder() {
            return this.list;
        }

        @Override
        public boolean remove(Object o) {
            boolean result = super.remove(o);
            if (result) {
                // The list is changed only when the tree held the item.
                this.list.remove(o);
            }
            return result;
        }

        @Override
        public boolean removeAll(Collection<?> c) {
            boolean result = super.removeAll(c);
            if (result) {
                for (Object e : c) {
                    if (this.list.contains(e)) {
                        this.list.remove(e);
                    }
                }
            }
            return result;
        }
    }

    public static class ViewHolder<T> extends BaseAdapter.ViewHolder<T> {

        public ViewHolder(View v) {
            super(v);
        }

        public ViewHolder(View v, int viewId) {
            super(v, viewId);
        }

        public ViewHolder(View v, int viewId, int imageId) {
            super(v, viewId, imageId);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onClick(View view) {
            // With auto-selection on, the click toggles the row before the base click handling
            // runs.
            SelectionAdapter<T> adapter = (SelectionAdapter<T>) getAdapter();
            if (adapter.mAutoSelect) {
                adapter.toggleItemSelection(mItem, getBindingAdapterPosition());
            }

            super.onClick(view);
        }
    }
}
