/*
 * A generic RecyclerView adapter over an ArrayList; each row shows the item's toString() in one
 * TextView and, if the item implements IGetImageResource, its drawable in one ImageView. Click
 * listeners are handed to each ViewHolder when it is bound. For paging, setScrollListener installs
 * a LoadingListener whose Loader provides a sentinel item. When the list nears its end and load()
 * returns true, the sentinel is appended and drawn with the loader's layout. finishLoading or
 * updateDataSet removes it again. With auto load, a DataObserver checks after each layout that
 * follows a data change whether the list is too short to scroll.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;

@SuppressWarnings("unused")
public class BaseAdapter<T> extends RecyclerView.Adapter<BaseAdapter.ViewHolder<T>> {
    protected Context mContext;

    /**
     * Id of the ImageView looked up in each row; -1 skips the lookup, since ViewHolder only
     * searches ids of zero or more.
     */
    protected final int mImageId;
    /**
     * Id of the TextView looked up in each row, with the same -1 rule as mImageId.
     */
    protected int mViewId;

    protected ArrayList<T> mData;
    private int mLayoutResId;
    /**
     * True exactly while setLoading has put the loader sentinel into mData.
     */
    private boolean mLoading;
    private RecyclerView mRv;
    private BaseAdapter<T>.LoadingOnScrollListener mScrollListener;
    private Loader<? extends T> mLoader;
    /**
     * Remembered even while detached, so attachScrollToRv can apply it once a RecyclerView
     * arrives.
     */
    private boolean mAutoLoad;
    private boolean mRemoveDuplicates;
    /**
     * Non-null only while auto load is switched on for an attached RecyclerView.
     */
    private DataObserver mDataObserver;

    protected IOnItemClick<T> mListenerClick;

    protected IOnItemLongClick<T> mListenerLongClick;

    public BaseAdapter(Context context, ArrayList<T> data, int layoutResId, int viewId) {
        this(context, data, layoutResId, viewId, -1);
    }

    public BaseAdapter(Context context, ArrayList<T> data, int layoutResId, int viewId, int imageViewId) {
        mContext = context;
        mLayoutResId = layoutResId;
        mViewId = viewId;
        mImageId = imageViewId;
        // Every list operation below uses mData directly, so a null list is rejected up front.
        if (data == null)
            throw new NullPointerException("Data set is null.");
        mData = data;
    }

    /**
     * Runs from both onAttachedToRecyclerView and setScrollListener and does nothing until both a
     * RecyclerView and a scroll listener exist.
     */
    private void attachScrollToRv() {
        if (mRv != null && mScrollListener != null) {
            // Covers lists that cannot scroll further, where onScrolled never fires. Within one
            // gesture, the first event stores its y. A downward drag ends the gesture. An upward
            // drag with no room below triggers checkLoad once. Example: DOWN at y=500 stores 500;
            // MOVE to 480 with nothing below sets -2 and checks; later moves return at once until
            // UP resets to -1. Returning false leaves the event to the RecyclerView.
            mRv.setOnTouchListener(new View.OnTouchListener() {
                // -1: no gesture started, -2: gesture already handled
                public float mStartY = -1;

                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            if (mStartY == -2) {
                                return false;
                            }
                            if (mStartY == -1) {
                                mStartY = event.getY();
                            } else if (event.getY() > mStartY) {
                                mStartY = -2;
                            } else if (!mRv.canScrollVertically(1)) {
                                mStartY = -2;
                                checkLoad();
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            mStartY = -1;
                            break;
                    }
                    return false;
                }
            });
            // A LinearLayoutManager is required because the scroll listener calls
            // findLastVisibleItemPosition.
            LinearLayoutManager layoutManager;
            RecyclerView.LayoutManager rvLayoutManager = mRv.getLayoutManager();
            if (rvLayoutManager instanceof LinearLayoutManager) {
                layoutManager = (LinearLayoutManager) rvLayoutManager;
            } else {
                throw new RuntimeException("RecyclerView's LayoutManager isn't a LinearLayoutManager");
            }
            mScrollListener.setLayoutManager(layoutManager);
            mRv.addOnScrollListener(mScrollListener);

            if (mAutoLoad) {
                enableAutoLoadOnRv();
            }
        }
    }

    /**
     * Only asks the scroll listener when the list is non-empty and cannot scroll further down, so
     * an empty list never starts a load from here.
     */
    private void checkLoad() {
        if (mLoader == null || mScrollListener == null)
            return;

        boolean canScroll = mRv.canScrollVertically(1);
        if (mData == null || mData.isEmpty() || canScroll) {
            return;
        }
        mScrollListener.checkLoad();
    }

    /**
     * Undoes attachScrollToRv. It must run while mRv is still set, which is why
     * onDetachedFromRecyclerView clears mRv only afterwards.
     */
    private void detachScrollToRv() {
        if (mRv != null && mScrollListener != null) {
            mRv.setOnTouchListener(null);
            mRv.removeOnScrollListener(mScrollListener);
            if (mAutoLoad) {
                disableAutoLoadOnRv();
            }
            mScrollListener.setLayoutManager(null);
        }
    }

    private void disableAutoLoadOnRv() {
        unregisterAdapterDataObserver(mDataObserver);
        // The cast holds because enableAutoLoadOnRv refused any other layout manager.
        BaseLinearLayoutManager layoutManager = (BaseLinearLayoutManager) mRv.getLayoutManager();
        mDataObserver = null;
        layoutManager.setDataObserver(null);
    }

    private void enableAutoLoadOnRv() {
        RecyclerView.LayoutManager layoutManager = mRv.getLayoutManager();
        if (!(layoutManager instanceof BaseLinearLayoutManager)) {
            throw new RuntimeException(
                    "RecyclerView's Layout Manager must be instance of BaseAdapter.BaseLinearLayoutManager in order to " +
                            "use auto load feature");
        }
        // The observer is registered on the adapter, where changes raise its flag, and handed to
        // the layout manager, which checks it after each completed layout.
        mDataObserver = new DataObserver(this);
        registerAdapterDataObserver(mDataObserver);
        ((BaseLinearLayoutManager) mRv.getLayoutManager()).setDataObserver(mDataObserver);
    }

    /**
     * Keeps the first of each group of equal items in order, by equals and hashCode, and returns a
     * new list; for example [a, b, a, c] gives [a, b, c].
     */
    public static <T> ArrayList<T> removeDuplicates(ArrayList<T> data) {
        LinkedHashSet<T> set = new LinkedHashSet<>(data);
        return new ArrayList<>(set);
    }

    /**
     * Adds or removes the loader sentinel to match the flag. Removal looks at the last slot first,
     * where addItem put it, and otherwise removes the sentinel by equals.
     */
    private void setLoading(boolean loading) {
        if (mLoading == loading)
            return;
        mLoading = loading;
        if (mLoading) {
            addItem(mLoader.getLoader());
        } else {
            if (mData.get(mData.size() - 1).equals(mLoader.getLoader())) {
                removeItem(mData.size() - 1);
            }
            else {
                removeItem(mLoader.getLoader());
            }
        }
        // The sentinel insert or removal has just raised the observer's flag; clearing it stops
        // that change alone from triggering another auto-load check.
        if (mDataObserver != null) {
            mDataObserver.ignore();
        }
    }

    /**
     * Rewrites data in place to match newItems by moving, inserting and trimming. Example: data
     * [a,b,c], newItems [b,d]. At 0, b is found at 1 and moved, giving [b,a,c]. At 1, d is absent
     * and inserted, giving [b,d,a,c]. The tail is trimmed to size 2, leaving [b,d].
     */
    public static <T> void update(ArrayList<T> data, ArrayList<T> newItems) {
        int a = 0;
        for (; a < newItems.size(); a++) {
            // Once data runs out, the rest of newItems is appended in one call.
            if (data.size() == a) {
                data.addAll(a, newItems.subList(a, newItems.size()));
                break;
            }
            T t = newItems.get(a);
            if (!t.equals(data.get(a))) {
                boolean found = false;
                for (int b = a + 1; b < data.size(); b++) {
                    if (t.equals(data.get(b))) {
                        found = true;
                        data.remove(b);
                        data.add(a, t);
                        break;
                    }
                }
                if (!found) {
                    data.add(a, t);
                }
            } else {
                // Equal items are replaced by the new instance so field changes outside equals
                // still come through.
                data.set(a, t);
            }
        }
        if (data.size() > newItems.size()) {
            for (int i = data.size() - 1; i >= newItems.size(); i--) {
                data.remove(i);
            }
        }
    }

    /**
     * Runs the same steps as update, but through the notifying helpers so RecyclerView animates
     * each insert, move, change and removal. The sentinel is taken out first so it is not matched
     * as data. With remove false, the caller's list becomes mData and a full refresh follows.
     */
    private void updateDataSetInternal(ArrayList<T> data, boolean remove) {
        setLoading(false);
        if (!remove) {
            mData = data;
            notifyDataSetChanged();
            return;
        }
        // Duplicates are dropped only in the diffing mode.
        if (mRemoveDuplicates)
            data = removeDuplicates(data);

        int a = 0;
        for (; a < data.size(); a++) {
            if (mData.size() == a) {
                // Returning here skips the trim, which is fine because mData has no elements
                // beyond the new list at this point.
                addItems(a, data.subList(a, data.size()));
                return;
            }
            T t = data.get(a);
            if (!t.equals(mData.get(a))) {
                boolean found = false;
                for (int b = a + 1; b < mData.size(); b++) {
                    if (t.equals(mData.get(b))) {
                        found = true;
                        moveItem(b, a, t);
                        break;
                    }
                }
                if (!found) {
                    addItem(a, t);
                }
            } else {
                setItem(a, t);
                mData.set(a, t);
            }
        }
        if (mData.size() > data.size()) {
            // Removing from the end keeps the lower indices valid while trimming.
            for (int i = mData.size() - 1; i >= data.size(); i--) {
                removeItem(i);
            }
        }
    }

    public static <T> void updateRemoveDups(ArrayList<T> data, ArrayList<T> newItems) {
        update(data, removeDuplicates(newItems));
    }

    public void addItem(int index, T item) {
        mData.add(index, item);
        notifyItemInserted(index);
    }

    public void addItem(T item) {
        mData.add(item);
        notifyItemInserted(mData.size() - 1);
    }

    /**
     * index must lie between 0 and the current size; the notified range is items.size() rows
     * starting there.
     */
    public void addItems(int index, Collection<T> items) {
        mData.addAll(index, items);
        notifyItemRangeInserted(index, items.size());
    }

    public void addItems(Collection<T> items) {
        int index = mData.size();
        mData.addAll(items);
        notifyItemRangeInserted(index, items.size());
    }

    public void finishLoading() {
        setLoading(false);
    }

    public Context getContext() {
        return mContext;
    }

    protected IOnItemClick<T> getDefaultOnClickListener() {
        return new BaseAdapter.IOnItemClick<T>() {
            @Override
            public void onItemClick(View view, T item, int position) {

            }
        };
    }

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

    public T getItemAt(int position) {
        return mData.get(position);
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    /**
     * The sentinel row uses the loader's layout id as its view type; every other row gets the
     * adapter's default type.
     */
    @Override
    public int getItemViewType(int position) {
        if (mLoader != null && mData.get(position) != null && mData.get(position).equals(mLoader.getLoader())) {
            return mLoader.getResLayoutId();
        }
        return super.getItemViewType(position);
    }

    public String getString(int resId) {
        return mContext.getString(resId);
    }

    public String getString(int resId, Object... formatArgs) {
        return mContext.getString(resId, formatArgs);
    }

    /**
     * -1 selects the adapter's own row layout.
     */
    protected View inflate(ViewGroup parent, int layoutRes) {
        if (layoutRes == -1) {
            return LayoutInflater.from(parent.getContext()).inflate(mLayoutResId, parent, false);
        }
        return LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
    }

    public boolean isAutoLoad() {
        return mAutoLoad;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void moveItem(int fromPosition, int toPosition) {
        T item = mData.remove(fromPosition);
        mData.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    public void moveItem(int fromPosition, int toPosition, T item) {
        mData.remove(fromPosition);
        mData.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Returns true only when an equal item is in the list.
     */
    public boolean notifyItemChanged(T item) {
        int position = getIndexOf(item);
        notifyItemChanged(position);
        return position > -1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        mRv = recyclerView;
        attachScrollToRv();
    }

    /**
     * Hook for subclasses: returning true means the subclass did the binding, and the default text
     * and image setup is skipped.
     */
    protected boolean onBind(BaseAdapter.ViewHolder<T> holder, T item) {
        return false;
    }

    @Override
    public void onBindViewHolder(ViewHolder<T> holder, int position) {
        // Sentinel rows carry no data to bind.
        if (holder instanceof LoadingViewHolder) {
            return;
        }
        holder.bind(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public ViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type equal to the loader's layout id marks the sentinel row.
        if (mLoader != null && viewType == mLoader.getResLayoutId()) {
            View row = inflate(parent, mLoader.getResLayoutId());
            return new LoadingViewHolder<>(row);
        }
        return new ViewHolder<>(inflate(parent, -1), mViewId, mImageId);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        detachScrollToRv();
        mRv = null;
    }

    /**
     * Clears the holder's listeners and adapter so a recycled holder keeps no reference to them.
     */
    @Override
    public void onViewRecycled(ViewHolder<T> holder) {
        holder.unbind();
    }

    public T removeItem(int index) {
        T obj = mData.remove(index);
        notifyItemRemoved(index);
        return obj;
    }

    /**
     * Returns false when no equal item exists or when the removed element was null.
     */
    public boolean removeItem(T item) {
        int index = mData.indexOf(item);
        return index >= 0 && removeItem(index) != null;
    }

    public void removeScrollListener() {
        detachScrollToRv();
        mScrollListener = null;
    }

    /**
     * A scroll listener must already be set. While detached, only the flag changes and
     * attachScrollToRv applies it later.
     */
    public void setAutoLoad(boolean autoLoad) {
        if (mScrollListener == null)
            throw new RuntimeException("ScrollListener must be set before using this feature");

        if (mAutoLoad == autoLoad)
            return;
        mAutoLoad = autoLoad;

        if (mRv == null)
            return;

        if (mAutoLoad) {
            enableAutoLoadOnRv();
        } else {
            disableAutoLoadOnRv();
        }
    }

    /**
     * Works on any RecyclerView passed in, not only this adapter's. Clicking backToTopView scrolls
     * that list to the top.
     */
    public void setBackToTopListener(final RecyclerView rv, final BackToTopListener listener, View backToTopView, int offset) {
        final LinearLayoutManager layoutManager;
        RecyclerView.LayoutManager rvLayoutManager = rv.getLayoutManager();
        if (rvLayoutManager instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) rvLayoutManager;
        } else {
            throw new RuntimeException("RecyclerView's LayoutManager isn't a LinearLayoutManager");
        }
        if (listener == null) {
            throw new RuntimeException("BackToTopListener is null");
        }

        BackToTopOnScrollListener scrollListener = new BackToTopOnScrollListener(layoutManager, listener, offset);
        backToTopView.setOnClickListener(scrollListener);
        rv.addOnScrollListener(scrollListener);
    }

    /**
     * RecyclerView.Adapter rejects this change while observers are registered, so the adapter's
     * own observer is taken off around the call.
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

    public void setItem(int pos, T item) {
        mData.set(pos, item);
        notifyItemChanged(pos);
    }

    public void setOnItemClickListener(IOnItemClick<T> listenerClick) {
        mListenerClick = listenerClick;
    }

    public void setOnItemLongClickListener(IOnItemLongClick<T> listenerLongClick) {
        mListenerLongClick = listenerLongClick;
    }

    public void setRemoveDuplicates(boolean removeDuplicates) {
        mRemoveDuplicates = removeDuplicates;
    }

    /**
     * Replaces any earlier listener: the old one is detached from the RecyclerView before the new
     * one is attached.
     */
    public void setScrollListener(LoadingListener<T> loadingListener, int offset) {
        if (loadingListener == null)
            throw new RuntimeException("Loading listener is null");
        mLoader = loadingListener.getLoader();
        if (mLoader == null) {
            throw new RuntimeException("Loader is null");
        }
        detachScrollToRv();
        mScrollListener = new LoadingOnScrollListener(loadingListener, offset);
        attachScrollToRv();
    }

    /**
     * Sorts mData in place without notifying the RecyclerView. With a null comparator it sorts by
     * natural order only when the first element is Comparable, and otherwise does nothing.
     */
    public void sortDataSet(Comparator<T> comparator) {
        if (mData.size() == 0)
            return;
        if (comparator == null) {
            if (mData.get(0) instanceof Comparable<?>)
                Collections.sort((List<Comparable>) mData);
            return;
        }
        Collections.sort(mData, comparator);
    }

    public void updateDataSet(ArrayList<T> data, boolean remove) {
        updateDataSetInternal(data, remove);
    }

    public interface BackToTopListener {
        void showView(boolean show);
    }

    /**
     * Shows the back-to-top view on upward scrolls of more than 5 pixels per event when the list
     * is far enough from its end, and hides it on any downward scroll.
     */
    private class BackToTopOnScrollListener extends RecyclerView.OnScrollListener implements View.OnClickListener {
        private boolean mCanScroll = true;
        private LinearLayoutManager mLayoutManager;
        private BackToTopListener mListener;
        private int mOffset;
        /**
         * Taken from the first scroll-state change; onClick relies on it being set by then.
         */
        private RecyclerView recyclerView;
        private boolean mShowing;

        public BackToTopOnScrollListener(LinearLayoutManager layoutManager, BackToTopListener listener, int offset) {
            mLayoutManager = layoutManager;
            mListener = listener;
            mOffset = offset;
        }

        /**
         * Jumps to the offset position first, so the smooth scroll to 0 only covers a short
         * distance. mCanScroll stays false until the scroll goes idle, so the upward movement of
         * that animation cannot show the view again.
         */
        @Override
        public void onClick(View view) {
            mListener.showView(false);
            mShowing = true;
            recyclerView.stopScroll();
            mCanScroll = false;
            recyclerView.scrollToPosition(mOffset);
            recyclerView.smoothScrollToPosition(0);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            this.recyclerView = recyclerView;
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                mCanScroll = true;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy < -5 && mCanScroll) {
                //Is at least the offset away from bottom
                if (mLayoutManager.getItemCount() - mLayoutManager.findLastVisibleItemPosition() >= mOffset && !mShowing) {
                    mListener.showView(true);
                    mShowing = true;
                }
            } else if (dy > 0 && mShowing) {
                mListener.showView(false);
                mShowing = false;
            }
        }
    }

    /**
     * Needed for auto load. After each completed layout, canScrollVertically reflects the new
     * content, so the observer checks then whether more data is needed.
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
        private LinearLayoutManager mLayoutManager;
        /**
         * The Handler is bound to the thread that built this listener. Posting moves the sentinel
         * insert out of the current scroll or layout pass, where RecyclerView rejects adapter
         * changes.
         */
        private Handler mHandler = new Handler();
        private Runnable loadRunnable = new Runnable() {
            @Override
            public void run() {
                setLoading(true);
            }
        };
        private LoadingListener mListener;
        private int mOffset;

        public LoadingOnScrollListener(LoadingListener listener, int offset) {
            mListener = listener;
            mOffset = offset;
        }

        /**
         * Loads when at most mOffset rows remain below the last visible one. Example: 20 items,
         * last visible 17, offset 2 gives 20-17-1=2 <= 2, so load(20) runs. The mLoading check
         * stops repeat requests while the sentinel is shown.
         */
        private void checkLoad() {
            if (mListener.canLoad()) {
                if (mLoading)
                    return;
                int totalItem = mLayoutManager.getItemCount();
                int lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
                if (totalItem - lastVisibleItem - 1 <= mOffset) {
                    if(mListener.load(totalItem)) {
                        mHandler.post(loadRunnable);
                    }
                }
            }
        }

        public void destroy() {
            mLayoutManager = null;
            mListener = null;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Only downward scrolls can bring the end closer.
            if (dy <= 0)
                return;
            checkLoad();
        }

        public void setLayoutManager(LinearLayoutManager layoutManager) {
            mLayoutManager = layoutManager;
        }
    }

    public interface IGetImageResource {
        int getDrawableResource();
    }

    public interface IOnItemClick<T> {
        void onItemClick(View view, T item, int position);
    }

    public interface IOnItemLongClick<T> {
        boolean onItemLongClick(View view, T item, int position);
    }

    @SuppressWarnings("unused")
    public interface LoadingListener<T> {
        boolean canLoad();

        Loader<T> getLoader();

        boolean load(int listSize);
    }

    /**
     * getLoader returns the sentinel item, recognised by equals. getResLayoutId is both its row
     * layout and its view type.
     */
    public interface Loader<T> {
        T getLoader();

        int getResLayoutId();
    }

    /**
     * Built without view ids, so no TextView or ImageView is looked up, and onBindViewHolder skips
     * it.
     */
    public static class LoadingViewHolder<T> extends ViewHolder<T> {

        public LoadingViewHolder(View row) {
            super(row);
        }
    }

    public static class ViewHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        private BaseAdapter<T> mAdapter;
        protected T mItem;
        protected IOnItemClick<T> mListenerClick;
        protected IOnItemLongClick<T> mListenerLongClick;
        protected TextView mTv;
        protected ImageView mIv;
        protected View mRow;

        public ViewHolder(View itemView) {
            this(itemView, -1, -1);
        }

        public ViewHolder(View itemView, int textViewId) {
            this(itemView, textViewId, -1);
        }

        /**
         * Negative ids skip the lookup. The whole row receives click and long-click events.
         */
        public ViewHolder(View itemView, int textViewId, int imageViewId) {
            super(itemView);
            mRow = itemView;
            if (textViewId >= 0)
                mTv = (TextView) itemView.findViewById(textViewId);
            if (imageViewId >= 0)
                mIv = (ImageView) itemView.findViewById(imageViewId);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        /**
         * The adapter's listeners are copied at each bind, so a listener set later reaches a row
         * only when that row is next bound.
         */
        public ViewHolder<T> bind(BaseAdapter<T> adapter) {
            T item = adapter.getItemAt(getBindingAdapterPosition());
            bind(adapter, item);
            setOnItemClickListener(adapter.mListenerClick);
            setOnItemLongClickListener(adapter.mListenerLongClick);
            mAdapter = adapter;

            return this;
        }

        /**
         * mItem is stored before the onBind hook runs, so clicks report this item even when a
         * subclass does the binding.
         */
        public ViewHolder<T> bind(BaseAdapter<T> adapter, T item) {
            mItem = item;
            if (adapter.onBind(this, item))
                return this;
            if (mIv != null && mItem instanceof IGetImageResource) {
                mIv.setImageResource(((IGetImageResource) mItem).getDrawableResource());
            }
            if (mTv != null) {
                mTv.setText(mItem.toString());
            }

            return this;
        }

        public BaseAdapter<T> getAdapter() {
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
        public void onClick(View view) {
            if (mListenerClick != null) {
                mListenerClick.onItemClick(view, mItem, getAdapterPosition());
            }
        }

        @Override
        public boolean onLongClick(View view) {
            // Returns false without a listener, leaving the long press unconsumed.
            return mListenerLongClick != null && mListenerLongClick.onItemLongClick(view, mItem, getAdapterPosition());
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

    /**
     * Any adapter change raises mFlag. check() runs checkLoad at most once per raise and then
     * lowers the flag. Example: items are inserted, layout completes, check runs checkLoad and
     * clears the flag; a further layout without a data change does nothing.
     */
    public static class DataObserver extends RecyclerView.AdapterDataObserver {

        private boolean mFlag = true;
        private BaseAdapter adapter;

        public DataObserver(BaseAdapter adapter) {
            this.adapter = adapter;
        }

        private boolean check() {
            if (mFlag) {
                adapter.checkLoad();
            }
            // Reports whether this call ran a check.
            boolean returnVal = mFlag;
            mFlag = false;
            return returnVal;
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
}
