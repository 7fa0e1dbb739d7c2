/*
 * A LinearLayout that lays out item views with optional separator views between them and edge
 * views at both ends, and manages their selection, sizing and horizontal scrolling. Children are
 * kept in the order [edge] item [separator item]... [edge], and every position/index conversion
 * relies on that stride of one or two children. Selecting an item records it in a
 * selection-ordered list, updates the drawable states of the neighbouring separators, can scroll
 * it into view and notifies listeners. An attached ViewPager and item clicks drive selection in
 * both directions. onMeasure splits the available length among items after reserving separator and
 * edge thickness, and touch handling drags the content when it is wider than the bar.
 */
package com.allalio.goliazapp.shared.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.allalio.goliazapp.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Custom LinearLayout to add easily some items with drawable background
 */

public class LinearBar extends LinearLayout implements View.OnClickListener {

    /**
     * Receives every item click; position is the item position, not the child index.
     */
    public interface IItemClickListener {
        void itemClick(LinearBar parent, View clicked, int position);
    }

    /**
     * Called when an item becomes selected and, when enabled through setOnSelectListener, also
     * after an item is unselected; in the latter case the view's isSelected() is already false.
     */
    public interface ISelectListener {
        void itemSelected(LinearBar parent, View selected, int position);
    }

    /**
     * Turns a title object into the text shown by addTitles.
     */
    public interface ITitleAdapter<T> {
        String toString(T obj);
    }

    /**
     * Plain view used both for separators and for edges; its boolean flags only become visible to
     * a selector drawable after refreshDrawableState, which rebuilds the state through
     * onCreateDrawableState.
     */
    public static class SeparatorView extends View {
        private static final int[] STATE_BEGINNING = { R.attr.is_beginning };
        private static final int[] STATE_END = { R.attr.is_end };
        private static final int[] STATE_LEFT = { R.attr.on_left };
        private static final int[] STATE_RIGHT = { R.attr.on_right };
        private static final int[] STATE_LEFT_ENABLED = { R.attr.left_enabled };
        private static final int[] STATE_RIGHT_ENABLED = { R.attr.right_enabled };

        private boolean mIsBeginning = false;
        private boolean mIsEnd = false;
        private boolean mOnLeft = false;
        private boolean mOnRight = false;
        private boolean mLeftEnabled = true;
        private boolean mRightEnabled = true;

        public SeparatorView(Context context) {
            super(context);
        }

        public SeparatorView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public SeparatorView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public boolean isBeginning() {
            return mIsBeginning;
        }

        public boolean isEnd() {
            return mIsEnd;
        }

        public boolean isOnLeft() {
            return mOnLeft;
        }

        public boolean isOnRight() {
            return mOnRight;
        }

        public boolean isLeftEnabled() {
            return mLeftEnabled;
        }

        public boolean isRightENabled() {
            return mRightEnabled;
        }

        public void setBeginning(boolean beginning) {
            mIsBeginning = beginning;
        }

        public void setEnd(boolean end) {
            mIsEnd = end;
        }

        public void setOnLeft(boolean onLeft) {
            mOnLeft = onLeft;
        }

        public void setOnRight(boolean onRight) {
            mOnRight = onRight;
        }

        public void setLeftEnabled(boolean leftEnabled) {
            mLeftEnabled = leftEnabled;
        }

        public void setRightEnabled(boolean rightEnabled) {
            mRightEnabled = rightEnabled;
        }

        public void clearOnSide() {
            mOnLeft = false;
            mOnRight = false;
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // Six extra slots are reserved so that all six custom states below can be merged into
            // the array without overflowing it.
            final int[] drawableState = super.onCreateDrawableState(extraSpace + 6);

            if (mIsBeginning) {
                mergeDrawableStates(drawableState, STATE_BEGINNING);
            }
            if (mIsEnd) {
                mergeDrawableStates(drawableState, STATE_END);
            }
            if (mOnLeft) {
                mergeDrawableStates(drawableState, STATE_LEFT);
            }
            if (mOnRight) {
                mergeDrawableStates(drawableState, STATE_RIGHT);
            }
            if (mLeftEnabled) {
                mergeDrawableStates(drawableState, STATE_LEFT_ENABLED);
            }
            if (mRightEnabled) {
                mergeDrawableStates(drawableState, STATE_RIGHT_ENABLED);
            }

            return drawableState;
        }
    }

    private static final String TAG = "LinearBar";
    private OverScroller mScroller;
    /**
     * Minimum finger travel, in pixels, before a touch becomes a drag.
     */
    private static final int START_SCROLLING_OFFSET_PX = 5;
    private Drawable itemBackground;
    private Drawable edgeBackground;
    /**
     * Fill colour of separators when neither an edge drawable nor the layout divider drawable is
     * available.
     */
    private int defaultColor = Color.BLACK;
    private boolean separatorEnabled, edgesEnabled, autoSelect, toggleEnabled;
    /**
     * Thickness in pixels of separators and edges along the orientation; init raises them to 1
     * when the feature is on but no size was given.
     */
    private int separatorSize, edgeSize;
    /**
     * Generic click listener receiving item clicks from onClick.
     */
    private View.OnClickListener mListener;
    private ViewPager mPager;
    private PageChangeListener mPageListener;
    /**
     * Cleared by the first dispatchDraw, which then measures overflow once.
     */
    private boolean mIsFirstDraw = true;
    /**
     * True when the last child ends beyond the bar width at first draw; touch dragging requires
     * it.
     */
    private boolean mIsOverflow;
    private boolean mScrollEnabled;
    /**
     * Set by scrollEnabled so the first draw does not overwrite the explicit choice.
     */
    private boolean mScrollSet;
    /**
     * When true, selecting an item scrolls it into view; onClick and page changes turn it on and
     * checkScrollSelection turns it off.
     */
    private boolean mScrollUpdate;
    /**
     * Scroll offset and finger x captured on ACTION_DOWN, the reference for every later drag step.
     */
    private int mOldScrollX;
    private boolean mTouchScrolling;
    private float mMotionX;
    /**
     * Selection limits; 0 means no limit in either direction.
     */
    private int maxSelected, minSelected;
    /**
     * Selected items in selection order, oldest first.
     */
    private LinkedList<View> mSelectedViews;
    private IItemClickListener mItemClickListener;
    private ISelectListener mSelectedListener;
    private boolean mSelectedListenerUnselectEnabled;
    /**
     * Whether clicks on disabled items are still reported, and whether any item is currently
     * disabled (recomputed by checkItems).
     */
    private boolean mDisabledClick, mHasDisabledViews;
    private boolean centerSelectedEnabled;
    /**
     * Cached centre coordinate of every item, rebuilt lazily after each layout.
     */
    private ArrayList<Integer> mViewsCenter;

    public LinearBar(Context context) {
        this(context, null);
    }

    public LinearBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Set if only one item must be selected
     *
     * @param maxOne one selected item maximum
     * @param minOne reselect at least one selected item one
     */
    public void setSingleSelect(boolean maxOne, boolean minOne) {
        // Example: (true, false) allows one selection that may be cleared; (false, false) removes
        // both limits.
        maxSelected = maxOne ? 1 : 0;
        minSelected = minOne ? 1 : 0;
    }

    /**
     * Set if we want to scroll to selected item
     *
     * @param enabled
     */
    public void setScrollUpdate(Boolean enabled) {
        mScrollUpdate = enabled;
    }

    /**
     * Set minimum item selected
     *
     * @param min
     */
    public void setMinimumSelected(int min) {
        // The maximum is raised to the minimum when it is limited and smaller; with max 1 and min
        // 2 it becomes 2.
        if (!(maxSelected == 0 || maxSelected >= min)) {
            maxSelected = min;
        }
        minSelected = min;
    }


    /**
     * Set if the selected item must be kept centered
     */
    public void keepSelectCenter(boolean enabled) {
        centerSelectedEnabled = enabled;
    }

    /**
     * Enable or disable touch scrolling
     */
    public void scrollEnabled(boolean enabled) {
        mScrollEnabled = enabled;
        mScrollSet = true;
    }

    /**
     * Clear all selected items
     */
    public void clearSelected() {
        // Separators lose their side flags and selected state; each selected item is unselected
        // and reported to the unselect listener before the ordered list is emptied.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof SeparatorView) {
                ((SeparatorView) v).clearOnSide();
                v.setSelected(false);
            } else {
                if (v.isSelected()) {
                    v.setSelected(false);
                    notifyUnselect(v, i);
                }
            }
        }
        getSelectedItemsOrdered().clear();
    }

    /**
     * Check if an item is selected
     *
     * @return
     */
    public boolean isAnySelected() {
        return !getSelectedItemsOrdered().isEmpty();
    }

    /**
     * Return the position of the first selected item, or -1 if none
     *
     * @return
     */
    public int getSelectedPosition() {
        // Walks only item children, counting positions; the result is the first selected item in
        // layout order, not the first selected in time.
        int position = 0;
        for (int i = edgesEnabled ? 1 : 0; i < getChildCount() - (edgesEnabled ? 1 : 0); i += separatorEnabled ? 2 : 1) {
            if (getChildAt(i).isSelected()) {
                return position;
            }
            position++;
        }

        return -1;
    }

    /**
     * Get selected item
     *
     * @return
     */
    public View getSelectedItem() {
        int i = 0;
        for (i = edgesEnabled ? 1 : 0; i < getChildCount() - (edgesEnabled ? 1 : 0); i += separatorEnabled ? 2 : 1) {
            if (getChildAt(i).isSelected()) {
                return getChildAt(i);
            }
        }

        return null;
    }

    /**
     * Get selected items
     *
     * @return
     */
    public List<View> getSelectedItems() {
        // Unlike getSelectedItemsOrdered, this list is in layout order and is a fresh copy.
        List<View> selected = new LinkedList<>();
        int i = 0;
        for (i = edgesEnabled ? 1 : 0; i < getChildCount() - (edgesEnabled ? 1 : 0); i += separatorEnabled ? 2 : 1) {
            if (getChildAt(i).isSelected()) {
                selected.add(getChildAt(i));
            }
        }

        return selected;
    }

    /**
     * Get selected items
     *
     * @return
     */
    public LinkedList<View> getSelectedItemsOrdered() {
        // Returns the internal list itself, so changes to it change the bar's selection
        // bookkeeping.
        return mSelectedViews;
    }

    /**
     * Select item at the desired position
     *
     * @param position
     */
    public View selectItem(int position) {
        int index = getItemIndexAt(position);
        // Positions that map outside the children return null and change nothing.
        if (index >= 0 && index < getChildCount()) {
            View v = getChildAt(index);
            selectItem(v, index);
            return v;
        }
        return null;
    }

    /**
     * Unselect item at the desired position
     *
     * @param position
     */
    public View unSelectItem(int position) {
        int index = getItemIndexAt(position);
        if (index >= 0 && index < getChildCount()) {
            View v = getChildAt(index);
            unSelectItem(v, index);
            return v;
        }
        return null;
    }

    /**
     * Return index according to a position
     *
     * @param position
     * @return
     */
    private int getItemIndexAt(int position) {
        // Example with separators and edges: position 2 maps to child 2 * 2 + 1 = 5.
        return  position * (separatorEnabled ? 2 : 1) + (edgesEnabled ? 1 : 0);
    }

    /**
     * Return item view according to a position
     *
     * @param index
     * @return
     */
    private View getItemAt(int index) {
        return  getChildAt(getItemIndexAt(index));
    }

    /**
     * Toggle item at the desired position
     *
     * @param position
     */
    public View toggleItem(int position) {
        int index = getItemIndexAt(position);
        if (index >= 0 && index < getChildCount()) {
            View v = getChildAt(index);
            toggleItem(v, index);
            return v;
        }
        return null;
    }

    /**
     * Set if views must be selectable on click
     *
     * @param selectable
     */
    public void setAutoSelect(boolean selectable, boolean toggle) {
        autoSelect = selectable;
        toggleEnabled = toggle;
    }

    /**
     * Set viewpager from which title views must be updated
     */
    public void setViewPager(ViewPager pager, boolean syncTitles) {
        // Passing -1 as layout makes generated titles plain centred TextViews.
        setViewPager(pager, syncTitles, -1);
    }

    /**
     * Set listener to detect click actions on tabs
     */
    public void setOnSelectListener(ISelectListener listener) {
        setOnSelectListener(listener, false);
    }

    /**
     *
     * @param listener
     * @param notifyUnselect
     */
    public void setOnSelectListener(ISelectListener listener, boolean notifyUnselect) {
        mSelectedListener = listener;
        mSelectedListenerUnselectEnabled = notifyUnselect;
    }

    /**
     * Set listener to detect click actions on tabs
     */
    public void setOnItemClickListener(IItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Set viewpager from which title views must be updated
     */
    public void setViewPager(ViewPager pager, boolean syncTitles, int layoutId) {
        // Re-attaching the same pager is ignored; a different or null pager first detaches the
        // previous listener.
        if (mPager == pager) {
            return;
        }
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageListener);
            mPager = null;
        }
        if (pager != null) {
            if (pager.getAdapter() == null) {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }

            mPager = pager;
            mPageListener = new PageChangeListener();
            mPager.addOnPageChangeListener(mPageListener);

            // A pager is treated as tabs: exactly one item selected and the last selection cannot
            // be removed.
            setSingleSelect(true, true);

            if (syncTitles) {
                populateFromPagerAdapter(layoutId);
            }
        }
    }

    /**
     * Set if we want to change the visibility of the position
     *
     * @param position
     * @param visible
     */
    public void setItemVisible(int position, boolean visible) {
        // Only an empty bar is rejected; the position itself is not range checked.
        if (getChildCount() == 0) {
            throw new RuntimeException("Invalid position");
        }

        View v = getChildAt(getItemIndexAt(position));
        int visibility = visible ? VISIBLE : GONE;
        if (v.getVisibility() == visibility) {
            return;
        }

        v.setVisibility(visibility);

        // Separator and edge visibility is recomputed first so that the separator states refreshed
        // below target the visible neighbours.
        checkItemsVisibility();

        for (View item : getItems()) {
            if (item.getVisibility() == VISIBLE) {
                checkItemSelection(item, indexOfChild(item));
            }
        }
    }

    /**
     * Enable or disable items
     *
     * @param position
     * @param enabled
     */
    public void setItemEnabled(int position, boolean enabled) {
        if (getChildCount() == 0) {
            throw new RuntimeException("Invalid position");
        }

        View v = getChildAt(getItemIndexAt(position));

        if (v.isEnabled() == enabled) {
            return;
        }

        v.setEnabled(enabled);

        // Refreshes the separators' enabled flags and recomputes whether any item is disabled.
        checkItems();
    }

    /**
     * Return all item views, without separators
     *
     * @return
     */
    public List<View> getItems() {
        List<View> views = new LinkedList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            if (!(item instanceof SeparatorView)) {
                views.add(item);
            }
        }
        return views;
    }

    /**
     * Return item count
     *
     * @return
     */
    public int getItemsCount() {
        // Example with separators and edges and three items: 7 children, minus 2 edges gives 5,
        // and 5 / 2 + 1 = 3.
        int count = getChildCount() - (edgesEnabled ? 2 : 0);
        return count <= 0 ? 0 : separatorEnabled ? count / 2 + 1 : count;
    }

    /**
     * add title list to tabs
     */
    public void addTitles(List titles, int titleLayout) {
        addTitles(titles, titleLayout, null);
    }

    /**
     * add title list to tabs using adapter
     */
    public <T> void addTitles(List<T> titles, int titleLayout, ITitleAdapter<T> adapter) {
        // Each title becomes a TextView from getTitleView, and the whole batch is appended through
        // addViews.
        List<View> views = new ArrayList<>(titles.size());
        for (T title : titles) {
            views.add(getTitleView(adapter != null ? adapter.toString(title) : title.toString(), titleLayout));
        }
        addViews(views);
    }

    /**
     * Add list of views
     *
     * @param views
     */
    public void addViews(List<View> views) {
        // The list must hold at least one view, since the last one is added outside the loop.
        // Example: a bar with three items, separators and edges has 7 children; adding two more
        // removes the end edge (6), adds a separator (7), an item and separator (9), the last item
        // (10) and the end edge again (11).
        int currentSize = getChildCount();

        // The end edge is taken out while the new batch is appended, then put back last.
        View endEdge = null;
        if (edgesEnabled && currentSize > 0) {
            endEdge = getChildAt(currentSize - 1);
            removeViewAt(currentSize - 1);
        }

        if (separatorEnabled && currentSize > 0) {
            inflateSeparator(getChildCount(), false);
        }

        for (int i = 0; i < views.size() - 1; i++) {
            addItemView(views.get(i));
            if (separatorEnabled) {
               inflateSeparator(getChildCount(), false);
            }
        }
        addItemView(views.get(views.size() - 1));

        if (endEdge != null) {
            addView(endEdge);
        }

        // On the first batch the edges are created; the end edge is added before the beginning one
        // so that inserting at index 0 does not shift the end index.
        if (edgesEnabled && currentSize == 0) {
            inflateSeparator(getChildCount(), true).setEnd(true);
            inflateSeparator(0, true).setBeginning(true);
        }

        // Separator states and layout are refreshed only when items are appended to existing ones.
        if (currentSize > 0) {
            checkItems();
            requestLayout();
        }
    }

    /**
     * Remove all items
     */
    private void removeAllItems() {
        // Removes every child, separators and edges included, from the last index down.
        int currentSize = getChildCount();
        for (int i = currentSize - 1; i >= 0; i--) {
            removeViewAt(i);
        }
        requestLayout();
    }

    /**
     * Define if we keep click action on disabled tabs
     *
     * @param keep
     */
    public void setOnDisabledItemClick(boolean keep) {
        // Works through onInterceptTouchEvent and only when an item click listener is set.
        mDisabledClick = keep;
    }

    /**
     * Init parameters
     * @param attrs
     */
    private void init(AttributeSet attrs) {
        boolean singleSelect = false;

        if (attrs != null) {
            // The integer arguments are indices into the linear_bar styleable array; the array is
            // recycled once all values are read.
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.linear_bar);
            singleSelect = ta.getBoolean(8, false);
            autoSelect = ta.getBoolean(0, false);
            toggleEnabled = ta.getBoolean(9, false);
            itemBackground = ta.getDrawable(4);
            separatorEnabled = ta.getBoolean(6, false);
            separatorSize = ta.getDimensionPixelSize(7, 0);
            edgeBackground = ta.getDrawable(1);
            edgesEnabled = ta.getBoolean(3, false);
            edgeSize = ta.getDimensionPixelSize(2, 0);
            ta.recycle();
        }

        if (separatorEnabled && separatorSize == 0) {
            separatorSize = 1;
        }
        if (edgesEnabled && edgeSize == 0) {
            edgeSize = 1;
        }

        mScroller = new OverScroller(this.getContext());

        // Adding a view that is already present moves it, so each view appears at most once and
        // the list order reflects the most recent selection.
        mSelectedViews = new LinkedList<View>() {
            @Override
            public boolean add(View o) {
                // Add at last if already exist
                if (contains(o)) {
                    remove(o);
                }
                return super.add(o);
            }

            @Override
            public void addFirst(View o) {
                // Add at first if already exist
                if (contains(o)) {
                    remove(o);
                }
                super.addFirst(o);
            }

            @Override
            public void addLast(View o) {
                // Add at last if already exist
                if (contains(o)) {
                    remove(o);
                }
                super.addLast(o);
            }
        };

        // The attribute can only cap the selection at one; no minimum is set here.
        setSingleSelect(singleSelect, false);
    }

    /**
     * Inflate separator view and add it
     */
    private SeparatorView inflateSeparator(int index, boolean isEdge) {
        SeparatorView separator = new SeparatorView(getContext());
        // Edges use the edge drawable when given; separators, and edges without one, use the
        // layout's divider drawable.
        Drawable back = isEdge && edgeBackground != null ? edgeBackground : getDividerDrawable();
        if (back != null) {
            // A new Drawable from the constant state gives each separator its own instance, so
            // each can show its own state.
            separator.setBackground(back.getConstantState().newDrawable());
        } else {
            separator.setBackgroundColor(defaultColor);
        }
        int size = isEdge ? edgeSize : separatorSize;

        // Thickness runs along the orientation; the other dimension fills the bar.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(getOrientation() == HORIZONTAL ? size : ViewGroup.LayoutParams.MATCH_PARENT,
                getOrientation() == HORIZONTAL ? ViewGroup.LayoutParams.MATCH_PARENT : size);
        separator.setLayoutParams(lp);
        addView(separator, index);
        return separator;
    }

    /**
     * Add an item view
     *
     * @param item
     */
    private void addItemView(View item) {
        if (itemBackground != null) {
            // Each item gets its own background instance for the same reason as the separators.
            item.setBackground(itemBackground.getConstantState().newDrawable());
        }
        // Item clicks go to the bar's onClick, which applies selection before forwarding.
        item.setOnClickListener(this);
        addView(item);
    }

    /**
     * Select the provided view
     *
     * @param v
     */
    private void selectItem(View v) {
        selectItem(v, indexOfChild(v));
    }

    /**
     * Unselect the provided view
     *
     * @param v
     */
    private void unSelectItem(View v) {
        unSelectItem(v, indexOfChild(v));
    }

    /**
     * Toggle the provided view
     *
     * @param v
     */
    private void toggleItem(View v) {
        toggleItem(v, indexOfChild(v));
    }

    /**
     * Select the provided view
     *
     * @param view
     */
    private void selectItem(View view, int position) {
        if (view instanceof SeparatorView) {
            return;
        }
        // Captured before any clearing, so the select listener is skipped for an item that was
        // already selected.
        boolean alreadySelected = view.isSelected();

        // With a limit of one, everything is cleared; with a larger limit the oldest selections
        // are evicted until there is room, e.g. max 2 with A then B selected, selecting C evicts
        // A.
        if (isAnySelected() && maxSelected > 0) {
            if (maxSelected == 1) {
                clearSelected();
            } else {
                while (getSelectedSize() >= maxSelected) {
                    // Evicted directly, as unSelectItem would refuse at the minimum.
                    View oldest = getSelectedItemsOrdered().removeFirst();
                    oldest.setSelected(false);
                    checkItemSelection(oldest, indexOfChild(oldest));
                    notifyUnselect(oldest, indexOfChild(oldest));
                }
            }
        }

        // Adding moves the view to the end of the selection order even if it was already present.
        getSelectedItemsOrdered().add(view);
        view.setSelected(true);
        // The returned separators widen the span that checkScroll brings into view.
        SeparatorView[] separators = checkItemSelection(view, position);
        if (mScrollUpdate)  {
            checkScroll(view, separators != null ? separators[0] : null, separators != null ? separators[1] : null);
        }

        if (mSelectedListener != null && !alreadySelected) {
            mSelectedListener.itemSelected(this, view, indexToPosition(position));
        }
    }

    /**
     * Unselect the view
     *
     * @param view
     * @param position
     */
    private void unSelectItem(View view, int position) {
        if (view instanceof SeparatorView) {
            return;
        }
        // A minimum is enforced by ignoring the request, e.g. with min 1 and one item selected the
        // call does nothing.
        if (minSelected > 0 && getSelectedSize() <= minSelected) {
            return;
        }
        getSelectedItemsOrdered().remove(view);
        view.setSelected(false);
        checkItemSelection(view, position);
        notifyUnselect(view, position);
    }

    /**
     * If enabled, notify listener for unselected view
     *
     * @param view
     * @param position
     */
    private void notifyUnselect(View view, int position) {
        if (mSelectedListener != null && mSelectedListenerUnselectEnabled) {
            mSelectedListener.itemSelected(this, view, indexToPosition(position));
        }
    }

    /**
     * Get selected views size
     *
     * @return
     */
    private int getSelectedSize() {
        return getSelectedItemsOrdered().size();
    }

    /**
     * Select or unselect item according to the current selected state
     *
     * @param v
     */
    private void toggleItem(View v, int position) {
        // Choosing the branch from the current state means a toggle can be refused by the minimum
        // rule in unSelectItem.
        if (v.isSelected()) {
            unSelectItem(v, position);
        } else {
            selectItem(v, position);
        }
    }

    /**
     * Check whether if these views must be selected to draw drawable state
     */
    private SeparatorView[] checkItemSelection(View view, int position) {
        // Returns null for separators and gone items; otherwise a two-slot array whose slots are
        // null where no separator applies.
        if (view instanceof SeparatorView || view.getVisibility() == View.GONE) {
            return null;
        }

        SeparatorView left = null, right = null;

        // The position parameter is a child index; items sit two children apart, with a separator
        // at index plus or minus one.
        if (separatorEnabled) {
            int addOffset = 1;
            // A gone neighbour's separator is also gone, so the search jumps two children at a
            // time, e.g. from child 5 it tries 4, then 2, then 0.
            int index = position - addOffset;
            while (index >= 0 && getChildAt(index).getVisibility() == View.GONE) {
                // Skip gone items and their separators
                addOffset += 2;
                index = position - addOffset;
            }

            boolean applyPressed = false;
            if (index >= 0) {
                // The child found here is a separator or the beginning edge, both SeparatorViews.
                left = (SeparatorView) getChildAt(index);
                left.setOnLeft(view.isSelected());

                // If view is not selected, check if left view is selected
                if (!view.isSelected()) {
                    // Two children back is the previous item; a separator stays highlighted while
                    // either item it touches is selected.
                    View leftView = position - 2 < 0 ? null : getChildAt(position - 2);
                    // All separator top and bottom must be selected if one of them is selected
                    // as other views are selected
                    if (leftView != null && leftView.isSelected()) {
                        applyPressed = true;
                    }
                } else {
                    applyPressed = true;
                }
                // Check if navigation is allowed
                left.setLeftEnabled(view.isEnabled());
                // Selected state drives the highlight while the side and enabled flags feed the
                // custom drawable states; both need the refresh below.
                left.setSelected(applyPressed);
                left.refreshDrawableState();
            }
            addOffset = 1;
            index = position + addOffset;

            // Same skip over gone children as on the left, bounded by the last child.
            while (index <= getChildCount() - 1 && getChildAt(index).getVisibility() == View.GONE) {
                addOffset += 2;
                index = position + addOffset;
            }

            applyPressed = false;

            if (index <= getChildCount() - 1) {
                right = (SeparatorView) getChildAt(index);
                right.setOnRight(view.isSelected());

                // If view is not selected, check if right view is selected
                if (!view.isSelected()) {
                    // Two children ahead is the next item; getChildAt yields null past the last
                    // child.
                    View rightView = position + 2 > getChildCount() ? null : getChildAt(position + 2);
                    // All separator top and bottom must be pressed as one other view is pressed
                    // except if other views on the side are too
                    if (rightView != null && rightView.isSelected())
                        applyPressed = true;
                } else {
                    applyPressed = true;
                }
                // Check if navigation is allowed
                right.setRightEnabled(view.isEnabled());
                right.setSelected(applyPressed);
                right.refreshDrawableState();
            }
        }

        // Without separators both slots are null, and callers fall back to the item's own bounds.
        return new SeparatorView[]{left, right};
    }

    /**
     * Check if we must scroll to selected item
     * @param view
     * @param left
     * @param right
     */
    private void checkScroll(final View view, final SeparatorView left, final SeparatorView right) {
        // When the bar is not on screen, the jump is posted so it runs after layout has given the
        // views their positions, and it is applied without animation.
        if (isShown()) {
            scrollTo(view, left, right, true);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    scrollTo(view, left, right, false);
                }
            });
        }
    }

    /**
     * Returns false when the item is already in view; animated scrolls are advanced frame by frame
     * in dispatchDraw.
     */
    private boolean scrollTo(View view, SeparatorView left, SeparatorView right, boolean anim) {
        Integer to = getScrollTo(view, left, right);
        if (to == null) {
            return false;
        }
        if (anim) {
            mScroller.startScroll(getScrollX(), 0, to - getScrollX(), 0);
            postInvalidateOnAnimation();
        } else {
            scrollTo(to, 0);
        }

        return true;
    }

    /**
     * Return a scroll to position according to selected item
     *
     * @param view
     * @param left
     * @param right
     * @return
     */
    private Integer getScrollTo(View view, SeparatorView left, SeparatorView right) {
        Integer to = null;
        int width = getMeasuredWidth();
        // The span includes the neighbouring separators when they exist.
        int leftStart = left != null ? left.getLeft() : view.getLeft();
        int rightEnd = right != null ? right.getRight() : view.getRight();

        if (centerSelectedEnabled) {
            // Example: width 300, span 400 to 500 and content end 1000 give 450 - 150 = 300,
            // inside the range 0 to 700.
            int scrollTo = (leftStart + rightEnd) / 2 - width / 2;
            int end = getChildAt(getChildCount() - 1).getRight();
            to = scrollTo < 0 ? 0 : scrollTo > end - width ? end - width: scrollTo;
        } else {
            // Without centring only the nearest edge is brought into view, e.g. span ending at 500
            // with scroll 0 and width 300 scrolls to 200; a span already visible returns null.
            if (rightEnd > getScrollX() + width) { // right outside
                to = rightEnd - width;
            } else if (leftStart < getScrollX()) { // left outside
                to = leftStart;
            }
        }

        return to;
    }

    /**
     * Scroll content according to the drag position, clamped to the content bounds
     *
     * @param x
     * @return
     */
    private boolean performDrag(float x) {
        // Moving the finger left gives a positive delta and scrolls content right, e.g. old scroll
        // 100, down at 200, now at 150 gives 150.
        final int deltaX = (int) (mMotionX - x);
        int newScrollX = mOldScrollX + deltaX;

        if (getScrollX() == newScrollX) {
            return false;
        }

        final int width = getWidth();
        final int contentEnd = getChildAt(getChildCount() - 1).getRight();

        // The clamp keeps the view between the start and the point where the last child's right
        // edge meets the bar's right edge.
        if (newScrollX < 0) {
            newScrollX = 0;
        } else if (newScrollX > contentEnd - width) {
            newScrollX = contentEnd - width;
        }
        scrollTo(newScrollX, 0);
        return false;
    }

    /**
     * create title view according to title layout
     *
     * @param title
     * @param layout
     * @return
     */
    private TextView getTitleView(String title, int layout) {
        TextView view;
        // Without a layout, the TextView gets weight 1 and zero length along the orientation so
        // titles share the space equally; an inflated layout must have a TextView root.
        if (layout == -1) {
            view = new TextView(getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(getOrientation() == HORIZONTAL ? 0 : ViewGroup.LayoutParams.MATCH_PARENT,
                    getOrientation() == HORIZONTAL ? ViewGroup.LayoutParams.MATCH_PARENT : 0, 1));
            view.setGravity(Gravity.CENTER);
        } else {
            // Inflating with this bar as parent but without attaching gives the root the right
            // layout params type.
            view = (TextView) LayoutInflater.from(getContext()).inflate(layout, this, false);
        }
        view.setText(title);
        return view;
    }

    /**
     * Populates all the titles of tabs from a PagerAdapter's titles.
     */
    private void populateFromPagerAdapter(int titleLayout) {
        // Everything is rebuilt, so addViews sees an empty bar and recreates the edges.
        removeAllItems();

        final PagerAdapter adapter = mPager.getAdapter();
        if (adapter != null) {
            final int adapterCount = adapter.getCount();
            List<CharSequence> titles = new ArrayList<>(adapter.getCount());

            for (int i = 0; i < adapterCount; i++) {
                titles.add(adapter.getPageTitle(i));
            }

            if (adapterCount > 0) {
                addTitles(titles, titleLayout);
                // The pager's current page becomes the selected item.
                selectItem(mPager.getCurrentItem());
            }
        }
    }

    /**
     * Convert index to position
     *
     * @param index
     * @return
     */
    private int indexToPosition(int index) {
        // Integer division undoes getItemIndexAt; a separator index rounds down to the item before
        // it.
        return (index - (edgesEnabled ? 1 : 0)) / (separatorEnabled ? 2 : 1);
    }

    /**
     * Return edges view
     *
     * @return
     */
    private SeparatorView[] getEdges() {
        if (!edgesEnabled || getChildCount() == 0) {
            return null;
        }
        // Edges are always the first and last children when enabled.
        return new SeparatorView[]{(SeparatorView) getChildAt(0), (SeparatorView) getChildAt(getChildCount() - 1)};
    }

    /**
     * Check for each item if view is selected
     */
    private void checkItems() {
        mHasDisabledViews = false;

        // With neither separators nor edges there are no separator states to update, so only the
        // disabled flag is computed.
        if (!separatorEnabled && !edgesEnabled) {
            for (int i = 0; i < getChildCount(); i++) {
                mHasDisabledViews |= !getItemAt(i).isEnabled();
            }
            return;
        }

        int i = edgesEnabled ? 1 : 0;
        while (i < getChildCount() - (edgesEnabled ? 1 : 0)) {
            View v = getChildAt(i);
            mHasDisabledViews |= !v.isEnabled();
            checkItemSelection(v, i);
            i += separatorEnabled ? 2 : 1;
        }
    }

    /**
     * Check for each item if view is visible
     */
    private void checkItemsVisibility() {
        // Separators are only shown between two visible items, and edges only while at least one
        // item is visible.
        if (!separatorEnabled || getChildCount() == 0) {
            return;
        }

        boolean prevVisible = false;
        SeparatorView separator = null;
        int visibleItems = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof SeparatorView) {
                separator = (SeparatorView) v;
                continue;
            }

            boolean visible = v.getVisibility() == VISIBLE;
            // The separator just before this item is shown only if this item is visible and some
            // earlier item is visible. Example: A visible, B gone, C visible hides the separator
            // before B and shows the one before C, leaving one separator between A and C.
            if (separator != null) {
                separator.setVisibility(prevVisible && visible ? VISIBLE : GONE);
            }

            if (visible) {
                prevVisible = true;
                visibleItems++;
            }
        }
        // The beginning edge was overwritten by the loop, so both edges are reset here from the
        // visible count.
        if (edgesEnabled) {
            SeparatorView[] edges = getEdges();
            if (edges != null) {
                edges[0].setVisibility(visibleItems > 0 ? VISIBLE : GONE);
                edges[1].setVisibility(visibleItems > 0 ? VISIBLE : GONE);
            }
        }
    }

    /**
     * Find the item nearest to the center and scroll to it if requested
     */
    private void checkScrollSelection(boolean scrollToSelected) {
        if (!centerSelectedEnabled) {
            return;
        }
        // The viewport centre in content coordinates.
        final int center = getScrollX() + getWidth() / 2;
        // Centers are computed from the current layout and reused until the next layout.
        if (mViewsCenter == null) {
            List<View> views = getItems();
            mViewsCenter = new ArrayList<>(views.size());
            for (View v : views) {
                // Centres are taken for every item, including gone ones, so indices line up with
                // getItemAt.
                int vCenter = v.getLeft() + (v.getRight() - v.getLeft()) / 2;
                mViewsCenter.add(vCenter);
            }
        }

        int best = -1;
        int bestValue = Integer.MAX_VALUE;
        // The first item at the smallest distance wins; e.g. centre 350 and item centres 100, 300,
        // 500 give distances 250, 50, 150, so item 1.
        for (int i = 0; i < mViewsCenter.size(); i++) {
            int distance = Math.abs(center - mViewsCenter.get(i));
            if (distance < bestValue) {
                bestValue = distance;
                best = i;
            }
        }

        // Any scroll change outside an animation ends the pending scroll-to-selected behaviour.
        mScrollUpdate = false;

        if (scrollToSelected) {
            scrollTo(getItemAt(best), null, null, true);
        }
    }

    /**
     * Check if the event moved enough to start a scroll gesture
     *
     * @param ev
     */
    private boolean checkStartScroll(MotionEvent ev) {
        final int deltaX = (int) (mMotionX - ev.getX());
        // The scroll offset the drag would reach, compared with the current one.
        final int x = mOldScrollX + deltaX;

        // Start scrolling if the delta is greater than START_SCROLLING_OFFSET_PX
        return Math.abs(getScrollX() - x) > START_SCROLLING_OFFSET_PX;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (separatorEnabled) {
            // Separators are inserted from the last child downward so unprocessed indices do not
            // shift, e.g. A B C becomes A B S C, then A S B S C.
            for (int i = getChildCount() - 1; i > 0; i--) {
                inflateSeparator(i, false);
            }
        }
        if (edgesEnabled && getChildCount() > 0) {
            // Edges are added only if not already present at either end.
            if (!(getChildAt(getChildCount() - 1) instanceof SeparatorView)) {
                inflateSeparator(getChildCount(), true).setEnd(true);
            }
            if (!(getChildAt(0) instanceof SeparatorView)) {
                inflateSeparator(0, true).setBeginning(true);
            }
        }
        if (separatorEnabled) {
            checkItemsVisibility();
        }

        // XML-declared items get the same per-view background and click routing as items added in
        // code.
        int i = edgesEnabled ? 1 : 0;
        while (i < getChildCount() - (edgesEnabled ? 1 : 0)) {
            View v = getChildAt(i);
            if (itemBackground != null) {
                v.setBackground(itemBackground.getConstantState().newDrawable());
            }
            v.setOnClickListener(this);

            if (separatorEnabled) {
                i += 2;
            } else {
                i++;
            }
        }

        checkItems();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the mode and size along the orientation are used; UNSPECIFIED skips all custom
        // sizing.
        int sizeMode = getOrientation() == HORIZONTAL ? MeasureSpec.getMode(widthMeasureSpec) : MeasureSpec.getMode(heightMeasureSpec);
        if (sizeMode != MeasureSpec.UNSPECIFIED) {
            final int size = getOrientation() == HORIZONTAL ? MeasureSpec.getSize(widthMeasureSpec) : MeasureSpec.getSize(heightMeasureSpec);

            // One less than the items, so itemCount + 1 below is the number of items. Separators
            // and edges are not counted.
            final int itemCount = getItemsCount() - 1;

            // The weight sum is capped at the item count, e.g. 5 with three items becomes 3; an
            // unset weight sum stays -1.
            float weightSum = getWeightSum() > itemCount + 1 ? (float) itemCount + 1 : getWeightSum();
            int divideCount = weightSum != -1 ? (int) weightSum : itemCount + 1;
            // The number of separators reserved is one less than the item count when the weight
            // sum is unset or equals the item count; edge thickness is reserved twice only when
            // the weight sum equals the item count.
            final int weightCount = divideCount - (weightSum == -1 || itemCount + 1 == weightSum ? 1 : 0);
            final int divideSize = separatorSize * weightCount + (edgesEnabled ? (itemCount + 1 == weightSum ? 2 : 1) * edgeSize : 0);
            int childMeasureSpec = 0;

            int childSize = 0;
            // With weights, every item gets the same length; without them each child is measured
            // against the full size and keeps its own length.
            if (getWeightSum() > 0) {
                // Example: size 300, weightSum 3, 1 px separators and edges, three items between
                // edges. That gives divideSize = 2 + 2 = 4 and childSize = (300 - 4) / 3 = 98,
                // cast down.
                childSize = (int) ((size - divideSize) / weightSum);
            } else {
                childMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
            }

            int totalSize = 0;

            int i = edgesEnabled ? 1 : 0;
            while (i < getChildCount() - (edgesEnabled ? 1 : 0)) {
                View v = getChildAt(i);

                // Measure child when no weight is defined
                if (getWeightSum() <= 0) {
                    measureChild(v, childMeasureSpec, childMeasureSpec);
                    childSize = getOrientation() == HORIZONTAL ? v.getMeasuredWidth() : v.getMeasuredHeight()  ;
                }

                totalSize += childSize;

                // Lengths are fixed into the item's params so the LinearLayout measurement below
                // uses them directly.
                LayoutParams lp = new LayoutParams(getOrientation() == HORIZONTAL ? childSize : ViewGroup.LayoutParams.MATCH_PARENT,
                        getOrientation() == HORIZONTAL ? ViewGroup.LayoutParams.MATCH_PARENT : childSize);
                v.setLayoutParams(lp);

                if (separatorEnabled) {
                    i += 2;
                } else {
                    i++;
                }
            }

            // In wrap mode the items keep their computed lengths and no leftover space is
            // distributed.
            if (sizeMode == MeasureSpec.AT_MOST) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            // In exact mode, leftover space is found either from the weighted size per part or
            // from the measured total, always after subtracting separator and edge thickness.
            int remainder = 0;
            float remainderParts = itemCount + 1;
            // Remain width according to computed width
            if (weightSum != -1 && childSize * weightSum + divideSize < size) {
                remainder = (int) (size - childSize * weightSum) - divideSize;
                remainderParts = weightSum;
            } else if (size > totalSize + divideSize) { // Remain measure takes divide size into account
                remainder = size - totalSize - divideSize;
            }

            // At this point all the weights have to be divided
            if (remainder != 0) {
                float remainderDivided = remainder / remainderParts;
                // The number of items that receive one extra pixel to absorb the fraction, e.g.
                // remainder 3 over 2 parts gives 1.5 each and 1 extra pixel.
                int remainderSize = (int) Math.ceil((remainderDivided % 1) * remainderParts);

                i = edgesEnabled ? 1 : 0;
                while (i < getChildCount() - (edgesEnabled ? 1 : 0)) {
                    View v = getChildAt(i);

                    ViewGroup.LayoutParams current = v.getLayoutParams();
                    float currentSize = getOrientation() == HORIZONTAL ? current.width : current.height;
                    // Continuing that example, the first item grows by (int)(1 + 1.5) = 2 and the
                    // second by (int)1.5 = 1, together 3.
                    int newSize = (int) (currentSize + ((remainderSize > 0 ? 1 : 0) + remainderDivided));
                    remainderSize--;
                    LayoutParams lp = new LayoutParams(getOrientation() == HORIZONTAL ? newSize : ViewGroup.LayoutParams.MATCH_PARENT,
                            getOrientation() == HORIZONTAL ? ViewGroup.LayoutParams.MATCH_PARENT : newSize);
                    v.setLayoutParams(lp);

                    if (separatorEnabled) {
                        i += 2;
                    } else {
                        i++;
                    }
                }
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Positions may have changed, so the centres cache is dropped.
        mViewsCenter = null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Drives animated scrolls started by scrollTo: each frame moves to the scroller's current
        // x and requests another frame until it finishes.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }

        if (!mIsFirstDraw) {
            return;
        }

        mIsFirstDraw = false;
        // If view content is larger than its container
        mIsOverflow = getChildCount() > 0 && getChildAt(getChildCount() - 1).getRight() - getWidth() > 0;

        if (!mScrollSet) { // Set only the first time
            mScrollEnabled = mIsOverflow;
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // The listener is kept for item clicks only; it is not registered on the bar itself.
        mListener = l;
    }

    @Override
    public void onClick(View v) {
        // Toggle mode leaves the scroll flag unchanged, while plain selection always scrolls the
        // item into view.
        if (autoSelect) {
            if (toggleEnabled) {
                toggleItem(v);
            } else {
                mScrollUpdate = true;
                selectItem(v);
            }
        }

        // Changing the page also makes the pager's listener select the item; the select listener
        // is not called twice since the item is already selected by then.
        if (mPager != null) {
            int index = indexOfChild(v);
            // The page is the item position of the child: with separators and edges index 5 gives
            // 2, without edges index 4 gives 2.
            mPager.setCurrentItem(indexToPosition(index));
        }

        if (mListener != null) {
            mListener.onClick(v);
        }

        if (mItemClickListener != null) {
            mItemClickListener.itemClick(this, v, indexToPosition(indexOfChild(v)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touch is ignored unless dragging is enabled and the content overflows.
        if (!mScrollEnabled || !mIsOverflow) {
            return false;
        }

        switch (ev.getAction()) {
            // Claiming ACTION_DOWN is needed for the view to receive the following move and up
            // events.
            case MotionEvent.ACTION_DOWN:
                // Stop interpolator
                mScroller.abortAnimation();

                mOldScrollX = getScrollX();
                // save the x location where the touch happened
                mMotionX = ev.getX();

                // always return true after an ACTION_DOWN event which means it is interested in the move events
                return true;

            case MotionEvent.ACTION_UP:
                // Check if we must select item if we are scrolling
                if (mTouchScrolling) {
                    // After a drag, the nearest item is scrolled to when centring is enabled.
                    checkScrollSelection(true);
                }
                mTouchScrolling = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // Check if user scroll enough and make the travel
                if (!mTouchScrolling) {
                    mTouchScrolling = checkStartScroll(ev);
                }

                if (mTouchScrolling) {
                    performDrag(ev.getX());

                }
                break;

            // Other actions, such as cancel, are not handled and leave the drag flag as it is.
            default:
                return false;
        }

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A disabled item gets no click of its own, so on ACTION_UP the bar finds the item under
        // the finger in content coordinates and reports it directly.
        if (mDisabledClick && mHasDisabledViews && mItemClickListener != null && ev.getAction() == MotionEvent.ACTION_UP) {
            int index = getIndexFromPoint(ev.getX() + getScrollX(), ev.getY() + getScrollY());
            if (index != -1) {
                View v = getChildAt(index);
                if (!v.isEnabled()) {
                    mItemClickListener.itemClick(this, v, indexToPosition(index));
                }
            }
        }

        if (!mScrollEnabled || !mIsOverflow) {
            return false;
        }

        switch (ev.getAction()) {
            // ACTION_DOWN is not intercepted so that children still receive taps; the reference
            // point is recorded for a possible drag.
            case MotionEvent.ACTION_DOWN:
                // Stop interpolator
                mScroller.abortAnimation();

                mOldScrollX = getScrollX();
                // save the x location where the touch happened
                mMotionX = ev.getX();

                // Do not intercept at this point
                return false;

            // Once the finger passes the threshold, intercepting hands the rest of the gesture to
            // onTouchEvent.
            case MotionEvent.ACTION_MOVE:
                // Intercept only if user scrolls enough
                mTouchScrolling = checkStartScroll(ev);
                return mTouchScrolling;
        }

        return false;
    }

    /**
     * Returns the child index of the item whose span along the orientation contains the point,
     * bounds inclusive, or -1 when the point falls on a separator, an edge or nothing.
     */
    private int getIndexFromPoint(float x, float y) {
        int i = edgesEnabled ? 1 : 0;
        while (i < getChildCount() - (edgesEnabled ? 1 : 0)) {
            View v = getChildAt(i);
            if (getOrientation() == HORIZONTAL) {
                int startX = v.getLeft();
                int endX = v.getRight();
                if (startX <= x && x <= endX) {
                    return i;
                }
            } else {
                int startY = v.getTop();
                int endY = v.getBottom();
                if (startY <= y && y <= endY) {
                    return i;
                }
            }

            if (separatorEnabled) {
                i += 2;
            } else {
                i++;
            }
        }

        return -1;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Only scrolls not driven by the scroller trigger this, so drags end the
        // scroll-to-selected behaviour without scrolling.
        if (mScroller.isFinished()) {
            checkScrollSelection(false);
        }
    }

    /**
     * Keeps the bar in step with pager swipes: each selected page selects its item and scrolls it
     * into view.
     */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            mScrollUpdate = true;
            selectItem(position);
        }
    }
}
