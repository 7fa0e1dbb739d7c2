/*
 * Shows a caller-supplied ArrayList in a RecyclerView, binding each item to a row with an optional
 * TextView and ImageView, and adds endless-scroll paging plus a back-to-top helper. Once a loading
 * listener is set, a downward scroll near the end, an upward drag at the bottom, or a finished
 * layout with auto load enabled asks the listener to load. If it agrees, a posted runnable appends
 * the loader placeholder, which gets its own view type and an empty LoadingViewHolder. The next
 * page comes in through updateDataSet, which drops the placeholder and then either swaps the list
 * or merges it position by position with per-item notifications. The adapter, its scroll listener,
 * the layout manager and the DataObserver all read and change the same mLoading flag and mData
 * list.
 */
package com.allalio.goliazapp.base.rv;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalio.goliazapp.feed.models.FeedPost;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Rows are matched with equals when merging, locating the placeholder and looking up indexes, so
 * equals decides which rows count as the same item.
 */
public class BaseAdapter2<T> extends RecyclerView.Adapter<BaseAdapter2.ViewHolder<T>> {
    protected Context mContext;
    protected IOnItemClick<T> mListenerClick;
    protected IOnItemLongClick<T> mListenerLongClick;
    /**
     * Held by reference, not copied, so changes made here show in the caller's list. A non-append
     * updateDataSet replaces it with the new list.
     */
    protected ArrayList<T> mData;
    /**
     * A negative id, such as the -1 default for mImageId, makes ViewHolder skip that view lookup.
     */
    protected int mViewId;
    protected final int mImageId;
    private RecyclerView mRv;
    /**
     * True while the placeholder row is in mData, set and cleared only through setLoading.
     */
    private boolean mLoading;
    private boolean mRemoveDuplicates;
    private Loader<? extends T> mLoader;
    private BaseAdapter2<T>.LoadingOnScrollListener mScrollListener;
    /**
     * Used for ordinary rows whenever inflate is passed -1.
     */
    private int mLayoutResId;
    private boolean mAutoLoad;
    private DataObserver mDataObserver;

    public BaseAdapter2(Context context, ArrayList<T> data, @LayoutRes int layoutResId, @IdRes int viewId) {
        this(context, data, layoutResId, viewId, -1);
    }

    /**
     * The fields are assigned before the null check, so the NullPointerException comes only after
     * they are set.
     */
    public BaseAdapter2(Context context, ArrayList<T> data, @LayoutRes int layoutResId, @IdRes int viewId, @IdRes int imageId) {
        this.mContext = context;
        this.mLayoutResId = layoutResId;
        this.mViewId = viewId;
        this.mImageId = imageId;
        if (data == null) {
            throw new NullPointerException("Data set is null.");
        }
        this.mData = data;
    }

    /**
     * Called from both onAttachedToRecyclerView and setScrollListener, so whichever of the two
     * runs last does the wiring. Before that it returns early.
     */
    private void attachScrollToRv() {
        if (mRv == null || mScrollListener == null) {
            return;
        }
        // Catches an upward drag when the list can no longer scroll down, for example when the
        // content is shorter than the screen, because onScrolled then never reports a positive dy.
        mRv.setOnTouchListener(new View.OnTouchListener() {
            // -1: no gesture started, -2: gesture already handled
            public float mStartY = -1;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE: {
                        if (mStartY == -2) {
                            break;
                        }
                        // The first event records the start Y. A later move that is lower on
                        // screen marks the gesture as handled without loading. An upward move
                        // while the list cannot scroll further down runs one load check per
                        // gesture. Example: start 500, then 480 at the bottom calls checkLoad and
                        // sets -2; start 500, then 520 just sets -2.
                        if (mStartY == -1) {
                            mStartY = event.getY();
                        } else if (event.getY() > mStartY) {
                            // Swipe down, not NEXT scroll
                            mStartY = -2;
                        } else if (!mRv.canScrollVertically(1)) {
                            mStartY = -2;
                            checkLoad();
                        }
                        break;
                    }
                    // Lifting the finger re-arms the tracker for the next gesture.
                    case MotionEvent.ACTION_UP: {
                        mStartY = -1;
                        break;
                    }
                }
                // Returning false leaves normal RecyclerView touch and scroll handling intact.
                return false;
            }
        });
        RecyclerView.LayoutManager layoutManager = mRv.getLayoutManager();
        // The scroll listener relies on findLastVisibleItemPosition, so any other layout manager
        // is rejected here.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new RuntimeException("RecyclerView's LayoutManager isn't a LinearLayoutManager");
        }
        mScrollListener.setLayoutManager(((LinearLayoutManager) layoutManager));
        mRv.addOnScrollListener(mScrollListener);
        // An auto-load flag set before attachment takes effect here.
        if (mAutoLoad) {
            enableAutoLoadOnRv();
        }
    }

    /**
     * Goes ahead only with a non-empty list that cannot scroll further down. It then hands off to
     * the listener's checkLoad, which applies the canLoad, mLoading and offset tests. Both the
     * touch handler and DataObserver.check call it.
     */
    private void checkLoad() {
        if (mLoader == null || mScrollListener == null) {
            return;
        }
        boolean canScroll = mRv.canScrollVertically(1);
        // With an empty list this path never asks for a page.
        if (mData == null || mData.isEmpty()) {
            return;
        }
        if (canScroll) {
            return;
        }
        mScrollListener.checkLoad();
    }

    /**
     * Reverses attachScrollToRv step by step, and finally clears the listener's layout manager
     * reference.
     */
    private void detachScrollToRv() {
        if (mRv == null || mScrollListener == null) {
            return;
        }
        mRv.setOnTouchListener(null);
        mRv.removeOnScrollListener(mScrollListener);
        if (mAutoLoad) {
            disableAutoLoadOnRv();
        }
        mScrollListener.setLayoutManager(null);
    }

    /**
     * Undoes enableAutoLoadOnRv. After this, adapter changes no longer raise the flag and finished
     * layouts no longer call check.
     */
    private void disableAutoLoadOnRv() {
        unregisterAdapterDataObserver(mDataObserver);
        ((BaseLinearLayoutManager) mRv.getLayoutManager()).setDataObserver(mDataObserver = null);
    }

    /**
     * With auto load on, any adapter notification sets the observer's flag.
     * BaseLinearLayoutManager.onLayoutCompleted then calls check, so after new data has been laid
     * out a load is tried if the list still sits at its bottom.
     */
    private void enableAutoLoadOnRv() {
        if (!(mRv.getLayoutManager() instanceof BaseLinearLayoutManager)) {
            throw new RuntimeException("RecyclerView's Layout Manager must be instance of BaseAdapter.BaseLinearLayoutManager in order to use auto load feature");
        }
        registerAdapterDataObserver(mDataObserver = new DataObserver(this));
        ((BaseLinearLayoutManager) mRv.getLayoutManager()).setDataObserver(mDataObserver);
    }

    /**
     * Removes duplicate data
     *
     * @param data the data
     * @param <T>  the data type
     * @return the data without duplicates, preserves insertion order
     */
    public static <T> ArrayList<T> removeDuplicates(@NonNull ArrayList<T> data) {
        // LinkedHashSet removes duplicates and preserves insertion order
        Set<T> set = new LinkedHashSet<>(data);
        // Create new ArrayList from the hash
        return new ArrayList<>(set);
    }

    /**
     * Adds or removes the placeholder object returned by mLoader.getLoader. Removal first tests
     * the last position, then falls back to searching by equals.
     */
    private void setLoading(boolean loading) {
        if (mLoading == loading) {
            return;
        }
        mLoading = loading;
        if (loading) {
            addItem(mLoader.getLoader());
        } else {

            mData.size();
            if (mData.get(mData.size() - 1).equals(mLoader.getLoader()))
                removeItem(mData.size() - 1);
            else
                removeItem(mLoader.getLoader());
        }
        // Must run after the insert or remove notification. That notification raises the
        // observer's flag, and clearing it stops the placeholder's own change from starting
        // another load check on the next layout.
        if (mDataObserver != null) {
            mDataObserver.ignore();
        }
    }


    /**
     * Reorders mData in place until it matches data. Equal items are replaced by the new instance,
     * a matching item further down is moved up, otherwise the new item is inserted, and the
     * leftover tail is cut off. Example: mData [A,B,C], data [B,C,D]: [B,A,C], then [B,C,A], then
     * [B,C,D,A], trimmed to [B,C,D].
     */
    public static <T> void update(ArrayList<T> mData, ArrayList<T> data) {
        for (int i = 0; i < data.size(); i++) {
            if (mData.size() == i) {
                mData.addAll(i, data.subList(i, data.size()));
                return;
            }
            final T newItem = data.get(i);
            if (!newItem.equals(mData.get(i))) {
                boolean found = false;
                for (int j = i + 1; j < mData.size(); j++) {
                    if (newItem.equals(mData.get(j))) {
                        found = true;
                        mData.remove(j);
                        mData.add(i, newItem);
                        break;
                    }
                }
                if (!found) {
                    mData.add(i, newItem);
                }
            } else {
                mData.set(i, newItem);
            }
        }
        if (mData.size() > data.size()) {
            for (int i = mData.size() - 1; i >= data.size(); i--) {
                mData.remove(i);
            }
        }
    }

    /**
     * The placeholder is removed first so it never takes part in the comparison. Append mode does
     * the same walk as update but sends a notification for each step.
     */
    private void updateDataSetInternal(ArrayList<T> data, boolean loadMore) {
        setLoading(false);
        if (!loadMore) {
            mData = data;
            notifyDataSetChanged();
        } else {
            if (mRemoveDuplicates) {
                data = removeDuplicates(data);
            }
            for (int i = 0; i < data.size(); i++) {
                if (mData.size() == i) {
                    // Everything left in data is appended, and returning skips the trimming step,
                    // which has nothing to remove here.
                    addItems(i, data.subList(i, data.size()));
                    return;
                }
                final T newItem = data.get(i);
                if (newItem.equals(mData.get(i))) {
                    // Equal FeedPost rows are left untouched, so they get no item-changed
                    // notification. A differing FeedPost overwrites position i and is never
                    // searched for further down. Example: [P1,P2] merged with [P1,P3,P4] becomes
                    // setItem(1,P3), then addItems(2,[P4]).
                    if (!(newItem instanceof FeedPost)) {
                        setItem(i, newItem);
                    }
                } else {
                    boolean found = false;
                    if (!(newItem instanceof FeedPost)) {
                        for (int j = i + 1; j < mData.size(); j++) {
                            if (newItem.equals(mData.get(j))) {
                                found = true;
                                moveItem(j, i, newItem);
                                break;
                            }
                        }
                        // An item not found further down is inserted at this position.
                        if (!found) {
                            addItem(i, newItem);
                        }
                    } else {
                        setItem(i, newItem);
                    }
                }

            }
            // Removes from the end backwards, so the remaining indexes stay valid and each removal
            // is notified separately.
            if (mData.size() > data.size()) {
                for (int i = mData.size() - 1; i >= data.size(); i--) {

                    removeItem(i);
                }
            }
        }
    }

    public static <T> void updateRemoveDups(ArrayList<T> mData, ArrayList<T> data) {
        update(mData, removeDuplicates(data));
    }

    /**
     * Each mutator below changes mData and then sends the matching RecyclerView notification,
     * keeping animations and positions in step.
     */
    public void addItem(int position, T item) {
        mData.add(position, item);
        notifyItemInserted(position);
    }

    public void addItem(T item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
    }

    public void addItems(int position, Collection<T> items) {
        mData.addAll(position, items);
        notifyItemRangeInserted(position, items.size());
    }

    public void addItems(Collection<T> items) {
        int size = mData.size();
        mData.addAll(items);
        notifyItemRangeInserted(size, items.size());
    }

    /**
     * Drops the placeholder when a load ends without a call to updateDataSet.
     */
    public void finishLoading() {
        setLoading(false);
    }

    public Context getContext() {
        return mContext;
    }

    protected IOnItemClick<T> getDefaultOnClickListener() {
        return new IOnItemClick<T>() {
            @Override
            public void onItemClick(View view, T item, int position) {
            }
        };
    }

    /**
     * Returning false leaves the long press unconsumed.
     */
    protected IOnItemLongClick<T> getDefaultOnLongClickListener() {
        return new IOnItemLongClick<T>() {
            @Override
            public boolean onItemLongClick(View view, T item, int position) {
                return false;
            }
        };
    }

    public int getIndexOf(T item) {
        return mData.indexOf(item);
    }

    public T getItemAt(int index) {
        return mData.get(index);
    }

    @Override
    public int getItemCount() {
        if (mData == null) return 0;
        return mData.size();
    }

    /**
     * The placeholder row uses the loader's layout resource id as its view type. Every other row
     * gets the default type.
     */
    @Override
    public int getItemViewType(int position) {
        if (mLoader != null) {
            if (mData.get(position) != null && mData.get(position).equals(mLoader.getLoader())) return mLoader.getResLayoutId();
        }
        return super.getItemViewType(position);
    }

    public String getString(@StringRes int id) {
        return mContext.getString(id);
    }

    public String getString(@StringRes int id, Object... formatArgs) {
        return mContext.getString(id, formatArgs);
    }

    /**
     * Passing -1 selects the adapter's own row layout.
     */
    protected View inflate(ViewGroup parent, @LayoutRes int resId) {
        if (resId == -1) {
            return LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        } else {
            return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        }
    }

    public boolean isAutoLoad() {
        return mAutoLoad;
    }

    public boolean isLoading() {
        return mLoading;
    }

    /**
     * Remove-then-insert follows notifyItemMoved's rules. Example: [A,B,C,D] with from 3 and to 1
     * gives [A,D,B,C].
     */
    public void moveItem(int from, int to) {
        final T item = mData.remove(from);
        mData.add(to, item);
        notifyItemMoved(from, to);
    }

    /**
     * Puts the given instance at to instead of the one removed, so the merge keeps the newer
     * object.
     */
    public void moveItem(int from, int to, T item) {
        mData.remove(from);
        mData.add(to, item);
        notifyItemMoved(from, to);
    }

    /**
     * Returns true only when indexOf found the item.
     */
    public boolean notifyItemChanged(T item) {
        final int index = getIndexOf(item);
        notifyItemChanged(index);
        return index > -1;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        mRv = recyclerView;
        attachScrollToRv();
    }

    /**
     * Hook for subclasses. Returning true skips the default text and image binding.
     */
    protected boolean onBind(ViewHolder<T> viewHolder, T item) {
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder<T> holder, int position) {
        // Placeholder rows have nothing to bind.
        if (holder instanceof LoadingViewHolder) {
            return;
        }
        // Set item in viewholder
        holder.bind(this);
    }

    @NonNull
    @Override
    public ViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View types are matched against the loader's layout id, the same value getItemViewType
        // returns.
        if (mLoader != null && viewType == mLoader.getResLayoutId()) {
            View v = inflate(parent, mLoader.getResLayoutId());
            return new LoadingViewHolder<>(v);
        } else {
            View v = inflate(parent, -1);
            return new ViewHolder<>(v, mViewId, mImageId);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        detachScrollToRv();
        mRv = null;
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder<T> holder) {
        // Clears the listeners so a recycled holder forwards no clicks until it is bound again.
        holder.unbind();
    }

    public T removeItem(int position) {
        final T item = mData.remove(position);
        notifyItemRemoved(position);
        return item;
    }

    /**
     * Returns false when the item is missing, or when the removed element was null.
     */
    public boolean removeItem(T item) {
        final int index = mData.indexOf(item);
        return index >= 0 && removeItem(index) != null;
    }

    /**
     * mLoader is kept, so an existing placeholder row still keeps its view type.
     */
    public void removeScrollListener() {
        detachScrollToRv();
        mScrollListener = null;
    }

    /**
     * Throws unless setScrollListener ran first. While detached, only the flag is stored.
     */
    public void setAutoLoad(boolean autoLoad) {
        if (mScrollListener == null) {
            throw new RuntimeException("ScrollListener must be set before using this feature");
        }
        if (mAutoLoad == autoLoad) {
            return;
        }
        mAutoLoad = autoLoad;
        if (mRv == null) {
            return;
        }
        if (autoLoad) {
            enableAutoLoadOnRv();
        } else {
            disableAutoLoadOnRv();
        }
    }

    /**
     * Independent of paging. The view's clicks scroll the list to the top, and the listener is
     * told when to show or hide that view.
     */
    public void setBackToTopListener(RecyclerView recyclerView, BackToTopListener listener, View view, int offset) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            throw new RuntimeException("RecyclerView's LayoutManager isn't a LinearLayoutManager");
        }
        if (listener == null) {
            throw new RuntimeException("BackToTopListener is null");
        }
        BackToTopOnScrollListener scrollListener = new BackToTopOnScrollListener(((LinearLayoutManager) layoutManager), listener, offset);
        view.setOnClickListener(scrollListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * RecyclerView refuses to change stable ids while observers are registered, so the
     * DataObserver is unregistered around the call.
     */
    @Override
    public void setHasStableIds(boolean hasStableIds) {
        if (mDataObserver == null) {
            super.setHasStableIds(hasStableIds);
            return;
        }
        unregisterAdapterDataObserver(mDataObserver);
        super.setHasStableIds(hasStableIds);
        registerAdapterDataObserver(mDataObserver);
    }

    public void setItem(int position, T object) {
        mData.set(position, object);
        notifyItemChanged(position);
    }

    public void setOnItemClickListener(IOnItemClick<T> listener) {
        this.mListenerClick = listener;
    }

    public void setOnItemLongClickListener(IOnItemLongClick<T> listener) {
        this.mListenerLongClick = listener;
    }

    public void setRemoveDuplicates(boolean remove) {
        mRemoveDuplicates = remove;
    }

    /**
     * Detaches the old listener before replacing it, so it is removed from the RecyclerView and
     * the new one is attached in its place.
     */
    public void setScrollListener(LoadingListener<T> listener, int offset) {
        if (listener == null) {
            throw new RuntimeException("Loading listener is null");
        }
        if ((mLoader = listener.getLoader()) == null) {
            throw new RuntimeException("Loader is null");
        }
        detachScrollToRv();
        mScrollListener = new LoadingOnScrollListener(listener, offset);
        attachScrollToRv();
    }

    public void sortDataSet(Comparator<T> comparator) {
        if (mData.size() == 0) return;
        // Only the first element is checked for Comparable, and natural ordering is then applied
        // to the whole list.
        if (comparator == null) {
            if (mData.get(0) instanceof Comparable)
                Collections.sort((List<? extends Comparable>) mData);
            return;
        }
        // A null comparator sorts Comparable items by natural ordering. No notify is sent, so the
        // caller must refresh the view.
        Collections.sort(mData, comparator);
    }

    /**
     * append true merges in place with fine-grained notifications. false replaces the list and
     * refreshes everything.
     */
    public void updateDataSet(ArrayList<T> data, boolean append) {
        updateDataSetInternal(data, append);
    }

    public interface BackToTopListener {
        void showView(final boolean top);
    }

    /**
     * Shows the view on upward scrolls of more than 5 pixels per event when at least mOffset items
     * lie past the last visible one. It hides the view on any downward scroll.
     */
    private class BackToTopOnScrollListener extends RecyclerView.OnScrollListener implements View.OnClickListener {
        private boolean mCanScroll = true;
        private LinearLayoutManager mLayoutManager;
        private BackToTopListener mListener;
        private int mOffset;
        private boolean mShowing;
        /**
         * Captured in onScrollStateChanged and used by onClick.
         */
        private RecyclerView recyclerView;

        public BackToTopOnScrollListener(LinearLayoutManager layoutManager, BackToTopListener listener, int offset) {
            this.mLayoutManager = layoutManager;
            this.mListener = listener;
            this.mOffset = offset;
        }

        @Override
        public void onClick(View v) {
            mListener.showView(false);
            mShowing = true;
            recyclerView.stopScroll();
            mCanScroll = false;
            // Jumping to position mOffset first means the smooth scroll to 0 animates across at
            // most that many rows. mCanScroll stays false until the scroll goes idle, which stops
            // the view from reappearing mid-animation.
            recyclerView.scrollToPosition(mOffset);
            recyclerView.smoothScrollToPosition(0);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            this.recyclerView = recyclerView;
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mCanScroll = true;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy < -5 && mCanScroll) {
                // Example: 100 items, last visible 80, offset 10 gives 20 >= 10, so the view is
                // shown.
                if (mLayoutManager.getItemCount() - mLayoutManager.findLastVisibleItemPosition() >= mOffset) {
                    if (!mShowing) {
                        mListener.showView(true);
                        mShowing = true;
                    }
                }
            } else if (dy > 0 && mShowing) {
                mListener.showView(false);
                mShowing = false;
            }
        }
    }

    /**
     * Needed for auto load, because it reports each finished layout to the DataObserver.
     */
    public static class BaseLinearLayoutManager extends LinearLayoutManager {
        private DataObserver mDataObserver;

        public BaseLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public void onLayoutCompleted(RecyclerView.State state) {
            super.onLayoutCompleted(state);
            if (mDataObserver != null) {
                mDataObserver.check();
            }
        }

        public void setDataObserver(DataObserver dataObserver) {
            mDataObserver = dataObserver;
        }
    }

    public class LoadingOnScrollListener extends RecyclerView.OnScrollListener {
        private int mOffset;
        /**
         * Created on the constructing thread's looper. Posting the runnable delays the placeholder
         * insert until after the current scroll or layout pass.
         */
        private Handler mHandler = new Handler();
        private LinearLayoutManager mLayoutManager;
        private LoadingListener mListener;

        private Runnable loadRunnable = new Runnable() {
            @Override
            public void run() {
                setLoading(true);
            }
        };

        public LoadingOnScrollListener(LoadingListener listener, int offset) {
            this.mListener = listener;
            this.mOffset = offset;
        }

        /**
         * Runs the load only when the listener allows it, no load is already running, and the end
         * is within mOffset items. Example: 50 items, last visible 45, offset 5 gives 50-45-1 = 4,
         * which is not above 5, so load(50) is called. The placeholder is posted only if load
         * returns true.
         */
        private void checkLoad() {
            if (!mListener.canLoad()) {
                return;
            }
            if (mLoading) {
                return;
            }
            int itemCount = mLayoutManager.getItemCount();
            if (itemCount - mLayoutManager.findLastVisibleItemPosition() - 1 > mOffset) {
                return;
            }
            if (!mListener.load(itemCount)) {
                return;
            }
            mHandler.post(loadRunnable);
        }

        public void destroy() {
            mLayoutManager = null;
            mListener = null;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only scrolling toward the end of the list counts.
            if (dy <= 0) {
                return;
            }
            checkLoad();
        }

        public void setLayoutManager(LinearLayoutManager layoutManager) {
            this.mLayoutManager = layoutManager;
        }
    }

    public interface IGetImageResource {
        @DrawableRes
        int getDrawableResource();
    }

    public interface IOnItemClick<T> {
        void onItemClick(View view, T item, int position);
    }

    public interface IOnItemLongClick<T> {
        boolean onItemLongClick(View view, T item, int position);
    }

    public interface LoadingListener<T> {
        boolean canLoad();

        Loader<T> getLoader();

        /**
         * Load more data when near the end.
         *
         * @param totalItems how many items are now in the list
         * @return true if can load, false if can't
         */
        boolean load(int totalItems);
    }

    /**
     * getLoader supplies the placeholder object. Its layout id also serves as the placeholder's
     * view type.
     */
    public interface Loader<T> {
        T getLoader();

        @LayoutRes
        int getResLayoutId();
    }

    /**
     * Looks up neither a text nor an image view. It is never bound, so its click listeners stay
     * null.
     */
    public static class LoadingViewHolder<T> extends ViewHolder<T> {
        public LoadingViewHolder(View v) {
            super(v);
        }
    }

    /**
     * mFlag means the adapter changed since the last check. It starts true, so the first finished
     * layout also checks. check calls checkLoad at most once per batch of changes, and ignore
     * clears the flag for placeholder changes.
     */
    public static class DataObserver extends RecyclerView.AdapterDataObserver {
        private boolean mFlag = true;
        private BaseAdapter2 adapter;

        public DataObserver(BaseAdapter2 adapter) {
            this.adapter = adapter;
        }

        private boolean check() {
            if (mFlag) {
                adapter.checkLoad();
            }
            boolean oldState = mFlag;
            mFlag = false;
            return oldState;
        }

        private void ignore() {
            mFlag = false;
        }

        private void set() {
            mFlag = true;
        }

        @Override
        public void onChanged() {
            set();
            super.onChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            set();
            super.onItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            set();
            super.onItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            set();
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            set();
            super.onItemRangeRemoved(positionStart, itemCount);
        }
    }

    /**
     * Forwards row clicks and long presses to the listeners, together with the item and the
     * current adapter position.
     */
    public static class ViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private BaseAdapter2<T> mAdapter;
        protected T mItem;
        protected IOnItemClick<T> mListenerClick;
        protected IOnItemLongClick<T> mListenerLongClick;
        protected View mRow;
        protected TextView mTv;
        protected ImageView mIv;

        public ViewHolder(View v) {
            this(v, -1, -1);
        }

        public ViewHolder(View v, @IdRes int textViewId) {
            this(v, textViewId, -1);
        }

        public ViewHolder(View v, @IdRes int textViewId, @IdRes int imageViewId) {
            super(v);
            mRow = v;
            if (textViewId >= 0) {
                mTv = (TextView) v.findViewById(textViewId);
            }
            if (imageViewId >= 0) {
                mIv = (ImageView) v.findViewById(imageViewId);
            }
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        public ViewHolder<T> bind(BaseAdapter2<T> adapter) {
            // The item is read at getAdapterPosition, and the listeners are copied from the
            // adapter on every bind, so changed adapter listeners take effect on the next bind.
            bind(adapter, adapter.getItemAt(getAdapterPosition()));
            setOnItemClickListener(adapter.mListenerClick);
            setOnItemLongClickListener(adapter.mListenerLongClick);
            mAdapter = adapter;
            return this;
        }

        /**
         * The subclass hook runs first. By default the image is set only for items that implement
         * IGetImageResource, and the text comes from toString.
         */
        public ViewHolder<T> bind(BaseAdapter2<T> adapter, T item) {
            mItem = item;
            if (adapter.onBind(this, item)) {
                return this;
            }
            if (mIv != null) {
                if (mItem instanceof IGetImageResource) {
                    mIv.setImageResource(((IGetImageResource) mItem).getDrawableResource());
                }
            }
            if (mTv != null) {
                mTv.setText(mItem.toString());
            }
            return this;
        }

        public BaseAdapter2<T> getAdapter() {
            return mAdapter;
        }

        public ImageView getImageView() {
            return mIv;
        }

        public TextView getTextView() {
            return mTv;
        }

        public View getView() {
            return mRow;
        }

        @Override
        public void onClick(View v) {
            if (mListenerClick != null) {
                mListenerClick.onItemClick(v, mItem, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // The long press is consumed only when a listener exists and returns true.
            return mListenerLongClick != null && mListenerLongClick.onItemLongClick(v, mItem, getAdapterPosition());
        }

        public ViewHolder<T> setOnItemClickListener(IOnItemClick<T> listener) {
            mListenerClick = listener;
            return this;
        }

        public ViewHolder<T> setOnItemLongClickListener(IOnItemLongClick<T> listener) {
            mListenerLongClick = listener;
            return this;
        }

        public void unbind() {
            setOnItemClickListener(null);
            setOnItemLongClickListener(null);
            mAdapter = null;
        }
    }
}
