/*
 * Lays out selectable item views in a row or column, optionally with SeparatorView children
 * between items and at both ends, so child indices and item positions differ and are converted by
 * getItemIndexAt and indexToPosition. Item clicks go through onClick into selectItem, toggleItem
 * or unSelectItem. These keep an ordered selection list, enforce minimum and maximum selected
 * counts, update the drawable states of neighbouring separators, scroll the item into view when
 * mScrollUpdate is set, and notify listeners. onMeasure gives items equal sizes from weightSum, or
 * their measured sizes, and spreads any leftover pixels. When the content overflows, the touch
 * handlers drag-scroll horizontally, dispatchDraw advances OverScroller animations, and the
 * nearest item can snap to the centre. A linked ViewPager and the bar select each other's current
 * item.
 */
package com.allalio.goliazapp.shared.views.bars;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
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
 * Children are kept as [begin edge] item, separator, item, ..., item [end edge], and every index
 * formula below relies on this alternation. Any insertion must keep it, which is why items go in
 * through getInsertIndex and separators through inflateSeparator.
 */
public class LinearBar extends LinearLayout implements View.OnClickListener{
    /**
     * The finger must move more than this many pixels from ACTION_DOWN before a move counts as a
     * drag and is taken from the children.
     */
    private static final int START_SCROLLING_OFFSET_PX = 5;

    /**
     * Background colour for separators that have neither an edge background nor a divider
     * drawable; 0 is fully transparent.
     */
    private int defaultColor = 0;
    private ViewPager mPager;
    private PageChangeListener mPageListener;
    private IItemClickListener mItemClickListener;
    private OnClickListener mListener;
    private ISelectListener mSelectedListener;
    /**
     * A value of 0 means no upper limit on selected items; 1 makes selecting clear the previous
     * selection.
     */
    private int maxSelected;
    /**
     * A value of 0 means no lower limit; otherwise unSelectItem refuses to go below this count.
     */
    private int minSelected;

    /**
     * With autoSelect, a click selects the item; with toggleEnabled as well, a click toggles it
     * instead.
     */
    private boolean autoSelect, toggleEnabled;

    private boolean separatorEnabled;
    private int separatorSize;
    private boolean edgesEnabled;
    private int edgeSize;
    private Drawable edgeBackground;
    private Drawable itemBackground;

    private OverScroller mScroller;
    /**
     * Overflow is measured only on the first draw, so items added later do not change mIsOverflow.
     */
    private boolean mIsFirstDraw = true;

    private boolean mIsOverflow;
    /**
     * X of the finger and the scroll offset at ACTION_DOWN; every drag position is computed from
     * these two, not from the previous move.
     */
    private float mMotionX;
    private int mOldScrollX;
    private boolean mTouchScrolling;

    /**
     * When true, selecting an item scrolls it into view. In centre mode, checkScrollSelection
     * turns it off again.
     */
    private boolean mScrollUpdate;

    private boolean centerSelectedEnabled;
    /**
     * Cached centre of each item along x, in content coordinates. It is cleared at the end of a
     * drag so the next snap measures again.
     */
    private ArrayList<Integer> mViewsCenter;
    private boolean mSelectedListenerUnselectEnabled;
    /**
     * Set once scrollEnabled is called, so dispatchDraw stops deriving mScrollEnabled from
     * overflow.
     */
    private boolean mScrollSet;
    private boolean mScrollEnabled;

    /**
     * True when at least one item is disabled; it gates reporting clicks on disabled items in
     * onInterceptTouchEvent.
     */
    private boolean mHasDisabledViews;
    private boolean mDisabledClick;
    /**
     * Selected items in the order they were selected; the oldest is at the front and is the first
     * dropped when maxSelected is reached.
     */
    private LinkedList<View> mSelectedViews;

    public LinearBar(Context context) {
        this(context, null, 0);
    }

    public LinearBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinearBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void addItemView(View item) {
        // Each item gets its own drawable from the constant state, because a shared Drawable would
        // share selected and pressed state across items.
        if(itemBackground != null)
            item.setBackground(itemBackground.getConstantState().newDrawable());
        item.setOnClickListener(this);
        // Items go before the end edge, so the edge stays the last child.
        addView(item, getInsertIndex());
    }

    private int getInsertIndex() {
        // Example: with edges [edge, A, sep, B, edge] this returns 4, so a new child lands before
        // the end edge; without an end edge it appends.
        View last = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        return last instanceof SeparatorView && ((SeparatorView) last).isEnd() ? getChildCount() - 1 : getChildCount();
    }

    private SeparatorView[] checkItemSelection(View item, int index) {
        SeparatorView left, right;
        // Returns null for separators and GONE items. It returns {null, null} when separators are
        // off, otherwise the nearest visible separators on each side, either of which may be null.
        if(item instanceof SeparatorView || item.getVisibility() == View.GONE)
            return null;

        if(separatorEnabled) {
            int index_left;
            // Steps over hidden separators two at a time (index-1, index-3, ...), since separators
            // sit at odd offsets from an item. It stops at the first non-GONE one or below 0,
            // which can land on the begin edge.
            for(int i=1; (index_left=(index - i)) >= 0 && getChildAt(index_left).getVisibility() == View.GONE; i+=2);
            if(index_left >= 0) {
                SeparatorView s = (SeparatorView)getChildAt(index_left);
                // This separator is on the left of the item, so its on-left state follows whether
                // the item is selected.
                s.setOnLeft(item.isSelected());

                boolean selected;
                if(!item.isSelected()) {
                    // An unselected item leaves the separator selected only if the item two
                    // children to the left is selected. That neighbour is taken by fixed offset,
                    // not past skipped hidden separators.
                    View vLeft = index - 2 >= 0 ? getChildAt(index - 2) : null;
                    selected = vLeft != null && vLeft.isSelected();
                } else
                    selected = true;
                // The separator's left-enabled state takes this item's enabled state.
                s.setLeftEnabled(item.isEnabled());
                s.setSelected(selected);
                // The SeparatorView setters only store flags, so the drawable state must be
                // rebuilt here for the new states to show.
                s.refreshDrawableState();
                left = s;
            } else
                left = null;

            int index_right;
            // Mirror of the left walk: index+1, index+3, ... until a separator that is not GONE,
            // or past the last child.
            for(int i=1; (index_right=(index + i)) <= getChildCount() - 1 && getChildAt(index_right).getVisibility() == View.GONE ; i+=2);
            if(index_right <= getChildCount() - 1) {
                SeparatorView s = (SeparatorView)getChildAt(index_right);
                s.setOnRight(item.isSelected());

                boolean selected;
                if(!item.isSelected()) {
                    // Same neighbour rule as on the left, looking at the item two children to the
                    // right.
                    View vRight = index + 2 <= getChildCount() ? getChildAt(index + 2) : null;
                    selected = vRight != null && vRight.isSelected();
                } else
                    selected = true;
                s.setRightEnabled(item.isEnabled());
                s.setSelected(selected);
                s.refreshDrawableState();
                right = s;
            } else
                right = null;
        } else {
            left = right = null;
        }

        return new SeparatorView[] {left, right};
    }

    /**
     * Check if has disabled items
     */
    private void checkItems() {
        // Recomputed from scratch, so enabling the last disabled item clears the flag.
        mHasDisabledViews = false;
        if(separatorEnabled || edgesEnabled) {
            // Visits only item children (skipping edges and stepping over separators) so each item
            // refreshes the separators on both sides.
            for(int i=(edgesEnabled ? 1 : 0); i<getChildCount()-(edgesEnabled ? 1 : 0); i+=separatorEnabled ? 2 : 1) {
                View item = getChildAt(i);
                mHasDisabledViews |= !item.isEnabled();
                checkItemSelection(item, i);
            }
        } else {
            // Without separators or edges, child index and item position are the same, so
            // getItemAt(i) is child i.
            for (int i = 0; i < getChildCount(); i++) {
                mHasDisabledViews |= !getItemAt(i).isEnabled();
            }
        }
    }

    private void checkItemsVisibility() {
        // Without separators there is nothing to hide, and an empty bar has no children to check.
        if(!separatorEnabled || getChildCount() == 0)
            return;

        SeparatorView separatorView = null;
        int toshow = 0;
        // True once any earlier item is visible
        boolean visible_last = false;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if(child instanceof SeparatorView) {
                separatorView = ((SeparatorView)child);
            } else {
                // GONE and INVISIBLE items both count as not shown for the separator decision.
                boolean visible_current = child.getVisibility() == View.VISIBLE;

                if(separatorView != null) {
                    // A separator shows only when some earlier item and the item just after it are
                    // both visible. Example: A visible, B gone, C visible hides the separator
                    // before B and shows the one before C, so exactly one separator stays between
                    // A and C. The begin edge is hidden here by the first item, then set again
                    // below.
                    separatorView.setVisibility(visible_last && visible_current ? View.VISIBLE : View.GONE);
                }

                if(visible_current) {
                    toshow++;
                    visible_last = true;
                }
            }
        }

        // Both edges show only when at least one item is visible.
        if(edgesEnabled) {
            SeparatorView[] edges = getEdges();
            if(edges != null) {
                edges[0].setVisibility(toshow > 0 ? View.VISIBLE : View.GONE);
                edges[1].setVisibility(toshow > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void checkScroll(final View item, final SeparatorView left, final SeparatorView right) {
        // A view that is not on screen has no useful layout yet, so the scroll is posted to run
        // after layout and jumps instead of animating.
        if(isShown())
            scrollTo(item, left, right, true);
        else
            post(() -> scrollTo(item, left, right, false));
    }

    /**
     * Finds the item whose cached center is closest to the middle of the view and, if asked,
     * scrolls it to the center. The centers are cached and measured again before each snap.
     */
    private void checkScrollSelection(boolean performScroll) {
        // Viewport centre in content coordinates. Example: width 300 and scrollX 120 give 270;
        // with cached centres 50, 150, 250 and 350, index 2 wins at distance 20.
        if(centerSelectedEnabled) {
            int currentCenter = getScrollX() + getWidth() / 2;

            // getItems includes GONE items, so list indices match item positions and
            // getItemAt(index) maps back to the right child.
            if(mViewsCenter == null) {
                List<View> items = getItems();
                mViewsCenter = new ArrayList<>(items.size());
                for(View view : items) {
                    int viewCenter = view.getLeft() + (view.getRight() - view.getLeft()) / 2;
                    mViewsCenter.add(viewCenter);
                }
            }

            int distance = Integer.MAX_VALUE, index = -1;
            for(int i = 0; i < mViewsCenter.size(); i++) {
                int d = Math.abs(currentCenter - mViewsCenter.get(i));
                // Strict less-than keeps the first item when two are equally close.
                if(d < distance) {
                    distance = d;
                    index = i;
                }
            }

            // Any pass through here turns off scrolling to selected items until a click, page
            // change or setScrollUpdate turns it on again.
            mScrollUpdate = false;
            if(performScroll)
                scrollTo(getItemAt(index), null, null, true);
        }
    }

    private boolean checkStartScroll(MotionEvent ev) {
        // The scroll offset the finger would give now, compared with the real offset. Example:
        // down at x 200, now at 192, gives xDiff 8; 8 > 5 starts the drag.
        int xDiff = (int) (mMotionX - ev.getX());
        int oldX = mOldScrollX + xDiff;
        if(Math.abs(getScrollX() - oldX) > START_SCROLLING_OFFSET_PX)
            return true;
        return false;
    }

    private SeparatorView[] getEdges() {
        // Returns null when edges are off or there are no children; otherwise child 0 and the last
        // child, cast without checking, so the edges must be in place.
        if(!edgesEnabled || getChildCount() == 0)
            return null;
        return new SeparatorView[] {
                (SeparatorView)getChildAt(0),
                (SeparatorView)getChildAt(getChildCount()-1) };
    }

    /**
     * x and y are in content coordinates (the caller adds the scroll offset). Bounds are
     * inclusive, so a point on a shared border matches the earlier item. Returns -1 when no item
     * contains the point.
     */
    private int getIndexFromPoint(float x, float y) {
        int index;
        for(int i=(edgesEnabled ? 1 : 0); i<getChildCount()-(edgesEnabled ? 1 : 0); i+=separatorEnabled ? 2 : 1) {
            View item = getChildAt(i);
            if(getOrientation() == HORIZONTAL) {
                int l = item.getLeft();
                int r = item.getRight();
                if(l <= x && x <= r) {
                    index = i;
                    return index;
                }
            } else {
                int t = item.getTop();
                int b = item.getBottom();
                if(t <= y && y <= b) {
                    index = i;
                    return index;
                }
            }
        }
        return -1;
    }

    private View getItemAt(int position) {
        // Converts an item position to its child and fetches it; out of range child indices are
        // passed on to getChildAt as they are.
        return getChildAt(getItemIndexAt(position));
    }

    private int getItemIndexAt(int position) {
        // Example: with separators and edges, position 2 maps to 2*2+1 = child 5; with neither it
        // stays 2.
        return position * (separatorEnabled ? 2 : 1) + (edgesEnabled ? 1 : 0);
    }

    private Integer getScrollTo(final View item, final SeparatorView left, final SeparatorView right) {
        int thisWidth = getMeasuredWidth();

        // When the neighbouring separators are given, the span to bring into view includes them,
        // so they are not cut off at the viewport border.
        int leftItem = left != null ? left.getLeft() : item.getLeft();
        int rightItem = right != null ? right.getRight() : item.getRight();

        Integer scrollTo = null;
        if(centerSelectedEnabled) {
            // Centre mode puts the span's middle in the middle of the view, clamped to 0 and to
            // the last child's right minus the width. Example: width 400, span 500..600 gives 350;
            // with max 700 it is clamped to 300.
            scrollTo = (leftItem + rightItem) / 2 - thisWidth / 2;
            int max = getChildAt(getChildCount()-1).getRight();
            if(scrollTo < 0)
                scrollTo = 0;
            else if(scrollTo > max - thisWidth)
                scrollTo = max - thisWidth;
        } else {
            // Otherwise this scrolls only as far as needed: align right if the span sticks out on
            // the right, align left if it sticks out on the left. It returns null when the span is
            // already fully visible.
            if(rightItem > getScrollX() + thisWidth)
                scrollTo = rightItem - thisWidth;
            else if(leftItem < getScrollX())
                scrollTo = leftItem;
        }

        return scrollTo;
    }

    private int getSelectedSize() {
        return getSelectedItemsOrdered().size();
    }

    private TextView getTitleView(String title, int resourceId) {
        TextView view;
        // A resourceId of -1 builds a centred TextView with weight 1 and zero size along the
        // orientation, so titles share space equally. Any other id is inflated with this bar as
        // parent for its layout params, but not attached.
        if(resourceId == -1) {
            view = new TextView(getContext());
            view.setLayoutParams(new LayoutParams(getOrientation() == LinearLayout.HORIZONTAL ? 0 : ViewGroup.LayoutParams.MATCH_PARENT, getOrientation() == LinearLayout.HORIZONTAL ? ViewGroup.LayoutParams.MATCH_PARENT : 0, 1));
            view.setGravity(Gravity.CENTER);
        } else {
            view = (TextView) LayoutInflater.from(getContext()).inflate(resourceId, this, false);
        }
        view.setText(title);

        return view;
    }

    private int indexToPosition(int index) {
        // Inverse of getItemIndexAt. Example: with separators and edges, child 5 gives (5-1)/2 =
        // 2; a separator index rounds down to the item before it.
        index-=edgesEnabled ? 1 : 0;
        index/=separatorEnabled ? 2 : 1;
        return index;
    }

    private SeparatorView inflateSeparator(int index, boolean edge) {
        SeparatorView separator = new SeparatorView(getContext());
        // Edges prefer edgeBackground, and fall back to the LinearLayout divider drawable like
        // inner separators do.
        Drawable backg = edge && edgeBackground != null ? edgeBackground : getDividerDrawable();
        if(backg != null)
            separator.setBackground(backg.getConstantState().newDrawable());
        else
            separator.setBackgroundColor(defaultColor);

        int w = edge ? edgeSize : separatorSize;
        // The separator is w pixels thick along the orientation and wraps content across it.
        separator.setLayoutParams(new ViewGroup.LayoutParams(getOrientation() == LinearLayout.HORIZONTAL ? w : ViewGroup.LayoutParams.WRAP_CONTENT, getOrientation() == LinearLayout.VERTICAL ? w : ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(separator, index);
        return separator;
    }

    private void init(AttributeSet attrs) {
        boolean singleselect = false;
        if (attrs != null) {
            // Attributes are read by their position in the styleable array; sizes default to 0 and
            // flags to false when the attribute is missing.
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.linear_bar);
            singleselect = a.getBoolean(8, false);
            autoSelect = a.getBoolean(0, false);
            toggleEnabled = a.getBoolean(9, false);
            itemBackground = a.getDrawable(4);
            separatorEnabled = a.getBoolean(6, false);
            separatorSize = a.getDimensionPixelSize(7, 0);
            edgeBackground = a.getDrawable(1);
            edgesEnabled = a.getBoolean(3, false);
            edgeSize = a.getDimensionPixelSize(2, 0);
            a.recycle();
        }

        // An enabled separator or edge with no size set still gets 1 px, so it takes up space and
        // can be drawn.
        if(separatorEnabled && separatorSize == 0)
            separatorSize = 1;
        if(edgesEnabled && edgeSize == 0)
            edgeSize = 1;

        mScroller = new OverScroller(getContext());

        // Adding a view that is already present first removes it, so each view appears once and
        // re-selecting moves it to the newest end.
        mSelectedViews = new LinkedList<View>() {
            @Override
            public boolean add(View view) {
                if(contains(view)) remove(view);
                return super.add(view);
            }
            @Override
            public void addFirst(View view) {
                if(contains(view)) remove(view);
                super.addFirst(view);
            }
            @Override
            public void addLast(View view) {
                if(contains(view)) remove(view);
                super.addLast(view);
            }
        };

        // XML single select caps the selection at one item but sets no minimum.
        setSingleSelect(singleselect, false);
    }

    private void notifyUnselect(View v, int i) {
        // Unselection reuses itemSelected, and only when the listener opted in; the receiver can
        // tell the cases apart by the view's selected state.
        if(mSelectedListener != null && mSelectedListenerUnselectEnabled)
            mSelectedListener.itemSelected(this, v, indexToPosition(i));
    }

    private boolean performDrag(float x) {
        // Drag target is the scroll at ACTION_DOWN plus how far the finger moved back. Example:
        // old 100, finger moved from 300 to 260, target 140. It is clamped to [0, last child right
        // - width]. The return value is always false.
        int xDiff = (int) (mMotionX - x);
        int oldX = mOldScrollX + xDiff;
        if(getScrollX() == oldX)
            return false;

        int thisWidth = getWidth();
        int max = getChildAt(getChildCount()-1).getRight();
        int leftDiff = 0;
        int rightDiff = max - thisWidth;

        if (oldX < leftDiff) {
            oldX = leftDiff;
        } else if (oldX > rightDiff) {
            oldX = rightDiff;
        }

        scrollTo(oldX, 0);
        return false;
    }

    private void populateFromPagerAdapter(int resourceId) {
        // Any existing children, including separators and edges, are removed before the pager
        // titles are added.
        removeAllItems();
        final PagerAdapter adapter = mPager.getAdapter();
        if (adapter != null) {
            final int adapterCount = adapter.getCount();

            final List<Object> objects = new ArrayList<>(adapter.getCount());
            for (int i = 0; i < adapterCount; i++) {
                objects.add(adapter.getPageTitle(i));
            }

            if (adapterCount > 0) {
                // addTitles is skipped for zero pages, since addViews needs at least one view; the
                // pager's current page is then selected.
                addTitles(objects, resourceId);
                selectItem(mPager.getCurrentItem());
            }
        }
    }

    private void removeAllItems() {
        // Removes from the end so the indices still to be removed stay valid.
        for(int i=getChildCount(); i > 0; i--)
            removeViewAt(i - 1);
        requestLayout();
    }

    private boolean scrollTo(final View item, final SeparatorView left, final SeparatorView right, boolean smooth) {
        Integer scrollTo = getScrollTo(item, left, right);
        if(scrollTo == null)
            return false;

        if(smooth) {
            // The animation is only started here; dispatchDraw applies each step and asks for the
            // next frame.
            mScroller.startScroll(getScrollX(), 0, scrollTo - getScrollX(), 0);
            postInvalidateOnAnimation();
        } else
            scrollTo(scrollTo, 0);
        return true;
    }

    private void selectItem(View item) {
        selectItem(item, indexOfChild(item));
    }

    private void selectItem(View item, int index) {
        if (item instanceof SeparatorView)
            return;

        // Re-selecting an already selected item still updates order, separators and scroll, but
        // the select listener is not called again.
        boolean onlyScroll = item.isSelected();

        if(isAnySelected() && maxSelected > 0) {
            // Single select clears everything, ignoring minSelected, because the new item is added
            // right after.
            if(maxSelected == 1)
                clearSelected();
            else {
                int min = minSelected;
                // minSelected is lowered for the loop so unSelectItem does not refuse to drop the
                // oldest items, then restored. Example: with max 3 and three selected, the oldest
                // is dropped until two remain.
                minSelected = 0;
                while (getSelectedSize() >= maxSelected)
                    unSelectItem(getSelectedItemsOrdered().getFirst());
                minSelected = min;
            }
        }

        // Adds or moves the item to the end of the selection order.
        getSelectedItemsOrdered().add(item);
        item.setSelected(true);

        SeparatorView[] separators = checkItemSelection(item, index);

        // Scrolling uses the separators returned by checkItemSelection, so they are brought into
        // view with the item.
        if(mScrollUpdate)
            checkScroll(item, separators != null ? separators[0] : null, separators != null ? separators[1] : null);

        // Positions given to listeners count items only, not separators or edges.
        if(mSelectedListener != null && !onlyScroll)
            mSelectedListener.itemSelected(this, item, indexToPosition(index));
    }

    private void toggleItem(View item) {
        toggleItem(item, indexOfChild(item));
    }

    /**
     * Toggle selection. If the item is selected, it will be unselected. Else, it will be selected.
     * @param item Item to toggle
     * @param index Index of item
     */
    private void toggleItem(View item, int index) {
        // Both paths respect the min and max selected rules of selectItem and unSelectItem.
        if(item.isSelected())
            unSelectItem(item, index);
        else
            selectItem(item, index);
    }

    private void unSelectItem(View item) {
        unSelectItem(item, indexOfChild(item));
    }

    private void unSelectItem(View item, int index) {
        if (item instanceof SeparatorView)
            return;

        // Example: with minSelected 1 and one item selected, the call does nothing and the item
        // stays selected.
        if(minSelected > 0 && getSelectedSize() <= minSelected)
            return;

        getSelectedItemsOrdered().remove(item);

        item.setSelected(false);

        // Separators next to the item lose their selected look unless the item on their other side
        // is still selected.
        checkItemSelection(item, index);

        notifyUnselect(item, index);
    }

    public void addTitles(List objects, int resourceId) {
        addTitles(objects, resourceId, null);
    }

    public <T> void addTitles(List<T> objects, int resourceId, ITitleAdapter<T> adapter) {
        List<View> views = new ArrayList<>(objects.size());
        // Without an adapter each object's toString is the title text.
        for(T o : objects)
            views.add(getTitleView(adapter != null ? adapter.toString(o) : o.toString(), resourceId));
        addViews(views);
    }

    public void addViews(List<View> views) {
        // Captured before adding, to tell the first batch (which gets edges) from later ones
        // (which get a joining separator).
        int childCount = getChildCount();

        // When appending to existing items, a separator is inserted first, before the end edge, so
        // old and new items stay separated.
        if(separatorEnabled && childCount > 0)
            inflateSeparator(getInsertIndex(), false);
        // Every view except the last is followed by a separator. The last is added after the loop,
        // so the list must not be empty.
        for (int i = 0; i < views.size() - 1; i++) {
            addItemView(views.get(i));
            if(separatorEnabled) {
                inflateSeparator(getInsertIndex(), false);
            }
        }

        addItemView(views.get(views.size()-1));

        if(edgesEnabled && childCount == 0) {
            // The end edge is appended before the begin edge is inserted at 0, so the end index is
            // read before the shift.
            inflateSeparator(getChildCount(), true).setEnd(true);
            inflateSeparator(0, true).setBeginning(true);
        }

        // Only later batches refresh separator states and the disabled flag here; the first batch
        // has no selection to reflect yet.
        if(childCount > 0) {
            checkItems();
            requestLayout();
        }
    }

    public void clearSelected() {
        View v;
        // Walks all children: separators lose side and selected state, and each selected item is
        // unselected and reported with its child index.
        for(int i =0; i < getChildCount(); i++) {
            v = getChildAt(i);
            if(v instanceof SeparatorView) {
                ((SeparatorView)v).clearOnSide();
                v.setSelected(false);
            } else if(v.isSelected()) {
                v.setSelected(false);
                notifyUnselect(v, i);
            }
        }

        // The order list is emptied at the end, so isAnySelected is false afterwards.
        getSelectedItemsOrdered().clear();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // Advances a running smooth scroll by one step per frame and keeps asking for frames until
        // the scroller reports it is done.
        if(mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }

        if(!mIsFirstDraw)
            return;
        mIsFirstDraw = false;

        // The bar overflows when the last child ends past the visible width; measured once, on the
        // first draw.
        mIsOverflow = getChildCount() > 0 && getChildAt(getChildCount()-1).getRight() - getWidth() > 0;

        // Unless scrollEnabled was called, dragging is allowed exactly when the content overflows.
        if(!mScrollSet)
            mScrollEnabled = mIsOverflow;
    }

    /**
     * Get all items without separator
     * @return List of items
     */
    public List<View> getItems() {
        // Includes GONE items, so list indices match item positions.
        List<View> items = new LinkedList<>();
        for(int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if(!(child instanceof SeparatorView))
                items.add(child);
        }
        return items;
    }

    /**.
     * @return Total number of items
     */
    public int getItemsCount() {
        // With separators, n items take 2n-1 children, and (2n-1)/2+1 gives n back. Example: 5
        // children with edges and separators leave 3 after the edges, giving 2 items. Hidden items
        // are counted.
        int size = getChildCount() - (edgesEnabled ? 2 : 0);
        if(size <= 0)
            return 0;
        if(separatorEnabled)
            size = size / 2 + 1;
        return size;
    }

    /**
     * Get the first selected item
     * @return The view selected
     */
    public View getSelectedItem() {
        // Returns the first selected item by child order, not the earliest selected; the order
        // list has that.
        for(int i = edgesEnabled ? 1 : 0; i < getChildCount()-(edgesEnabled ? 1 : 0); i+=separatorEnabled ? 2 : 1) {
            if(getChildAt(i).isSelected())
                return getChildAt(i);
        }
        return null;
    }

    /**
     * Get all selected items
     * @return All selected items
     */
    public List<View> getSelectedItems() {
        List<View> selected = new LinkedList<>();
        for(int i = edgesEnabled ? 1 : 0; i < getChildCount()-(edgesEnabled ? 1 : 0); i+=separatorEnabled ? 2 : 1) {
            if(getChildAt(i).isSelected())
                selected.add(getChildAt(i));
        }
        return selected;
    }

    public LinkedList<View> getSelectedItemsOrdered() {
        // The live list is returned, so changing it changes the bar's selection bookkeeping
        // without updating views or separators.
        return mSelectedViews;
    }

    /**.
     * @return Get first selected position
     */
    public int getSelectedPosition() {
        // j counts item positions while i walks child indices; -1 means nothing is selected.
        for(int i = edgesEnabled ? 1 : 0, j = 0; i < getChildCount()-(edgesEnabled ? 1 : 0); i+=separatorEnabled ? 2 : 1, j++) {
            if(getChildAt(i).isSelected())
                return j;
        }
        return -1;
    }

    /**
     * @return True if has at least one selected item
     */
    public boolean isAnySelected() {
        // Based on the order list, not on the views' selected flags.
        return !getSelectedItemsOrdered().isEmpty();
    }

    /**
     * Scroll to center selected item
     * @param enabled If enabled, the selected item is kept centered
     */
    public void keepSelectCenter(boolean enabled) {
        centerSelectedEnabled = enabled;
    }

    @Override
    public void onClick(View view) {
        // Only the non-toggle path turns on mScrollUpdate, so toggling scrolls only if it was
        // already on.
        if(autoSelect) {
            if(toggleEnabled) {
                toggleItem(view);
            } else {
                mScrollUpdate = true;
                selectItem(view);
            }
        }

        // Selection happens before the pager is moved, so if the pager then reports this page,
        // selectItem finds the item already selected and does not notify again.
        if(mPager != null)
            mPager.setCurrentItem(indexToPosition(indexOfChild(view)));

        // The bar's own click listener receives the clicked item view, not the bar.
        if(mListener != null)
            mListener.onClick(view);

        if(mItemClickListener != null)
            mItemClickListener.itemClick(this, view, indexToPosition(indexOfChild(view)));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Separators are inserted from the end back to index 1, each between child i-1 and child
        // i, so the indices still to visit do not shift.
        if(separatorEnabled) {
            for(int i=getChildCount()-1; i>0; i--) {
                inflateSeparator(i, false);
            }
        }

        // Edges are added only if the XML did not already put a SeparatorView at either end.
        if(edgesEnabled && getChildCount() > 0) {
            if(!(getChildAt(getChildCount()-1) instanceof SeparatorView))
                inflateSeparator(getChildCount(), true).setEnd(true);
            if(!(getChildAt(0) instanceof SeparatorView))
                inflateSeparator(0, true).setBeginning(true);
        }

        // Runs before items are wired, so children marked GONE in XML already hide their
        // separators.
        checkItemsVisibility();

        // XML children get the same per-item background copy and click listener that addItemView
        // gives to code-added items.
        for(int i = (edgesEnabled ? 1 : 0); i < getChildCount()-(edgesEnabled ? 1 : 0); i+=separatorEnabled ? 2 : 1) {
            View child = getChildAt(i);
            if(itemBackground != null)
                child.setBackground(itemBackground.getConstantState().newDrawable());
            child.setOnClickListener(this);
        }

        checkItems();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Disabled views do not fire onClick, so taps on them are caught here on ACTION_UP and
        // reported to the item listener. The event is not consumed.
        if(mDisabledClick && mHasDisabledViews && mItemClickListener != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Touch coordinates are shifted by the scroll offset to match the children's
                    // layout positions.
                    int idx = getIndexFromPoint(ev.getX() + getScrollX(), ev.getY() + getScrollY());
                    if(idx != -1) {
                        View v = getChildAt(idx);
                        if(!v.isEnabled())
                            mItemClickListener.itemClick(this, v, indexToPosition(idx));
                    }
                    break;
            }
        }

        // Without scrolling or overflow, every touch is left to the children.
        if(!mScrollEnabled || !mIsOverflow)
            return false;

        switch(ev.getAction()) {
            // Records the start but does not intercept, so a plain tap still reaches the item.
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                mOldScrollX = getScrollX();
                mMotionX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the move passes the threshold, later events go to onTouchEvent and the
                // child gets a cancel.
                mTouchScrolling = checkStartScroll(ev);
                return mTouchScrolling;
        }

        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size along the orientation is reworked; an unspecified mode falls through to
        // the plain LinearLayout measure.
        int mode = getOrientation() == HORIZONTAL ? MeasureSpec.getMode(widthMeasureSpec) : MeasureSpec.getMode(heightMeasureSpec);
        if(mode == MeasureSpec.AT_MOST || mode == MeasureSpec.EXACTLY) {
            int size = getOrientation() == HORIZONTAL ? MeasureSpec.getSize(widthMeasureSpec) : MeasureSpec.getSize(heightMeasureSpec);

            // Separators and edges are not counted. Example: 5 children with separators and no
            // edges give 3 items.
            int itemsCount = getItemsCount();

            // The weight is capped at the item count. A weight of -1 marks no weight sum and makes
            // the count of separators fall back to itemsCount - 1.
            float weight = getWeightSum() > itemsCount ? itemsCount : getWeightSum();
            int fixedSize;

            if(weight != -1)
                fixedSize = (int)weight;
            else
                fixedSize = itemsCount;
            // When fewer items fit than exist, one separator is counted per visible slot;
            // otherwise there is one fewer than the items. Example: 5 items and weightSum 3 count
            // 3 separators; 3 items and weightSum 3 count 2.
            fixedSize -= weight != -1 && itemsCount != weight ? 0 : 1;

            // Both edges are counted only when every item fits (itemsCount equals weight);
            // otherwise one edge.
            int fixedEdges = edgesEnabled ? edgeSize * (itemsCount == weight ? 2 : 1) : 0;

            int sepsSize = separatorSize * fixedSize + fixedEdges;

            int itemSize = 0;
            int childWidth = 0, childHeight = 0;
            int totalSize = 0;
            View child;

            if(getWeightSum() > 0) {
                // Items get equal shares of the space left after separators and edges. Example:
                // size 1001, 3 items, weightSum 3, separators 2 px, no edges: seps 4, itemSize
                // (1001-4)/3 = 332.
                itemSize = (int) ((size - sepsSize) / weight);
            } else {
                // Without a weight sum, each item is measured with at most the whole size and
                // keeps its own measured size.
                childWidth = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
                childHeight = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
            }

            for(int i = edgesEnabled ? 1 : 0; i < getChildCount()-(edgesEnabled ? 1 : 0); i+=separatorEnabled ? 2 : 1) {
                child = getChildAt(i);

                if(getWeightSum() <= 0) {
                    measureChild(child, childWidth, childHeight);
                    itemSize = getOrientation() == HORIZONTAL ? child.getMeasuredWidth() : child.getMeasuredHeight();
                }

                totalSize += itemSize;
                // Each item's layout params are replaced with the computed size along the
                // orientation and MATCH_PARENT across it, so the LinearLayout measure below uses
                // them.
                child.setLayoutParams(new LayoutParams(getOrientation() == HORIZONTAL ? itemSize : ViewGroup.LayoutParams.MATCH_PARENT, getOrientation() == HORIZONTAL ? ViewGroup.LayoutParams.MATCH_PARENT : itemSize));
            }
            // With AT_MOST the items keep their sizes and no leftover is spread.
            if(mode == MeasureSpec.AT_MOST) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            int addSize = 0;
            float parts = itemsCount;
            // Leftover from rounding the equal share. In the example, 332*3 + 4 = 1000 < 1001, so
            // addSize is 1 over 3 parts.
            if(weight != -1 && (itemSize * weight) + sepsSize < size) {
                addSize = (int) (size - (itemSize * weight)) - sepsSize;
                parts = weight;
            } else if(size > totalSize + sepsSize)
                addSize = size - totalSize - sepsSize;
            else
                parts = weight;

            // Spread the remaining space over the items, giving the rounding rest to the first ones
            if(addSize != 0) {
                // Each item gets f, and the first toadd items get one extra pixel to cover the
                // rounding. In the example f is 1/3 and toadd is 1, so sizes become 333, 332, 332
                // and fill 1001 with the separators.
                float f = addSize / parts;
                float rest = f % 1;
                int toadd = (int) Math.ceil(rest * parts);

                for(int i = (edgesEnabled ? 1 : 0); i < getChildCount()-(edgesEnabled ? 1 : 0); i+=separatorEnabled ? 2 : 1) {
                    child = getChildAt(i);
                    ViewGroup.LayoutParams lp = child.getLayoutParams();
                    // Reads back the size written by the first loop, so this pass only adds to it.
                    float current = getOrientation() == HORIZONTAL ? lp.width : lp.height;
                    int newValue = (int) (current + ((toadd > 0 ? 1 : 0) + f));
                    toadd--;

                    child.setLayoutParams(new LayoutParams(getOrientation() == HORIZONTAL ? newValue : ViewGroup.LayoutParams.MATCH_PARENT, getOrientation() == HORIZONTAL ? ViewGroup.LayoutParams.MATCH_PARENT : newValue));
                }
            }

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Runs only when no smooth scroll is in progress. Its effect is to fill the centre cache
        // and turn off mScrollUpdate in centre mode; nothing is scrolled.
        if(mScroller.isFinished())
            checkScrollSelection(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches reach here when no child took them or after interception; without scrolling or
        // overflow they are refused.
        if(!mScrollEnabled || !mIsOverflow)
            return false;

        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.abortAnimation();
                mOldScrollX = getScrollX();
                mMotionX = ev.getX();
                // Returning true on down keeps the move and up events coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // The drag starts only once the threshold is passed, then follows the finger from
                // the ACTION_DOWN point.
                if(!mTouchScrolling)
                    mTouchScrolling = checkStartScroll(ev);
                if(mTouchScrolling)
                    performDrag(ev.getX());
                return true;
            case MotionEvent.ACTION_UP:
                if(mTouchScrolling) {
                    // After a drag the cached centres are dropped and measured again, then the
                    // nearest item is snapped to the centre (centre mode only).
                    mViewsCenter = null;
                    checkScrollSelection(true);
                }
                mTouchScrolling = false;
                return true;
        }

        return false;
    }

    /**
     * Set enabled scrolling that allow overflow items
     */
    public void scrollEnabled(boolean enabled) {
        // This overrides the overflow-based default; the touch handlers still require overflow as
        // well.
        mScrollEnabled = enabled;
        mScrollSet = true;
    }

    /**
     * Select item at some position. Note that separators isn't take into position.
     * @param position The position of the view to be selected
     * @return The selected view, or null if the position is out of range
     */
    public View selectItem(int position) {
        // Negative positions map below 0 and fail the range check, so the method returns null
        // instead of selecting.
        position = getItemIndexAt(position);
        if(position >= 0 && position < getChildCount()) {
            View v = getChildAt(position);
            selectItem(v, position);
            return v;
        }
        return null;
    }

    /**
     * Set whether enabled auto select. If set, item will be selected on click
     * @param enable Enable auto select
     * @param toggle Enable toggle select
     */
    public void setAutoSelect(boolean enable, boolean toggle) {
        autoSelect = enable;
        // toggle has an effect only while enable is true, since onClick checks autoSelect first.
        toggleEnabled = toggle;
    }

    /**
     * Set if some item is enable or disable
     * @param position Position of the item to change
     * @param enable If true, will enable item. Otherwise, disable
     */
    public void setItemEnabled(int position, boolean enable) {
        // Only an empty bar is rejected; the position itself is not range checked.
        if(getChildCount() == 0)
            throw new RuntimeException("Invalid position");

        View item = getChildAt(getItemIndexAt(position));
        if(item.isEnabled() == enable)
            return;
        item.setEnabled(enable);
        // Refreshes the disabled flag and the enabled states of the separators around each item.
        checkItems();
    }

    /**
     * Set if some item is visible or not
     * @param position Position of the item to change
     * @param visible If true, will show item. Otherwise, hide
     */
    public void setItemVisible(int position, boolean visible) {
        if(getChildCount() == 0)
            throw new RuntimeException("Invalid position");

        View item = getChildAt(getItemIndexAt(position));
        int toset = visible ? VISIBLE : GONE;
        if(item.getVisibility() == toset)
            return;
        item.setVisibility(toset);
        // Separators and edges are shown or hidden first, because the following refresh depends on
        // which separators are visible.
        checkItemsVisibility();

        // Each visible item updates its nearest visible separators, which may have changed after
        // the hide or show.
        for(View v : getItems()) {
            if(v.getVisibility() == VISIBLE)
                checkItemSelection(v, indexOfChild(v));
        }
    }

    public void setMinimumSelected(int value) {
        // A non-zero maximum is raised to the new minimum. Example: max 1 with min 2 becomes max
        // 2; an unlimited maximum of 0 stays.
        if(maxSelected != 0 && maxSelected < value)
            maxSelected = value;
        minSelected = value;
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        // Overridden so the listener is not set on the bar itself; onClick calls it with the item
        // view that was clicked.
        mListener = listener;
    }

    /**
     * Report clicks on disabled items to the item click listener
     */
    public void setOnDisabledItemClick(boolean enabled) {
        // Takes effect only while an item click listener is set and some item is disabled.
        mDisabledClick = enabled;
    }

    /**
     * Set the OnItemClickListener composed by position. This listener not overrides OnClickListener.
     * @param listener Listener
     */
    public void setOnItemClickListener(IItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnSelectListener(ISelectListener listener) {
        setOnSelectListener(listener, false);
    }

    public void setOnSelectListener(ISelectListener listener, boolean enableUnselect) {
        // With enableUnselect, unselections are also reported through itemSelected.
        mSelectedListener = listener;
        mSelectedListenerUnselectEnabled = enableUnselect;
    }

    /**
     * Set the bar to scroll to selected items
     */
    public void setScrollUpdate(Boolean value) {
        // A boxed Boolean is unboxed here, so a null argument throws.
        mScrollUpdate = value;
    }

    public void setSingleSelect(boolean maxSelect, boolean minSelect) {
        // maxSelect caps the selection at one; minSelect keeps at least one item selected.
        maxSelected = maxSelect ? 1 : 0;
        minSelected = minSelect ? 1 : 0;
    }

    /**
     * Set a view pager to be synchronized
     * @param viewPager View pager
     * @param populate Perform populate from page adapter with get PageTitles
     */
    public void setViewPager(ViewPager viewPager, boolean populate) {
        setViewPager(viewPager, populate, -1);
    }

    /**
     * Set a view pager to be synchronized
     * @param viewPager View pager
     * @param populate Perform populate from page adapter with get PageTitles
     * @param resourceTitle Resource id from layout of title
     */
    public void setViewPager(ViewPager viewPager, boolean populate, int resourceTitle) {
        // Passing the already linked pager does nothing, so listeners are not added twice.
        if(mPager == viewPager)
            return;

        if(mPager != null) {
            // The old pager stops driving the selection before the new one is linked.
            mPager.removeOnPageChangeListener(mPageListener);
            mPager = null;
        }

        if(viewPager != null) {
            // An adapter is required up front, since titles and page counts come from it.
            if(viewPager.getAdapter() == null)
                throw new IllegalStateException("ViewPager does not have adapter instance.");

            mPager = viewPager;
            mPageListener = new PageChangeListener();
            mPager.addOnPageChangeListener(mPageListener);
            // A pager always has a current page, so exactly one item is kept selected: selecting
            // replaces and unselecting the last one is refused.
            setSingleSelect(true, true);

            if(populate)
                populateFromPagerAdapter(resourceTitle);
        }
    }

    public View toggleItem(int position) {
        // Same position-to-child mapping and range check as selectItem(int); returns null when out
        // of range.
        position = getItemIndexAt(position);
        if(position >= 0 && position < getChildCount()) {
            View v = getChildAt(position);
            toggleItem(v, position);
            return v;
        }
        return null;
    }

    /**
     * Unselect item at some position. Note that separators isn't take into position.
     * @param position The position of the view to be unselected
     * @return The unselected view, or null if the position is out of range
     */
    public View unSelectItem(int position) {
        // Respects minSelected, so the returned view can still be selected after the call.
        position = getItemIndexAt(position);
        if(position >= 0 && position < getChildCount()) {
            View v = getChildAt(position);
            unSelectItem(v, position);
            return v;
        }
        return null;
    }

    /**
     * Separator bar between item bars
     */
    public static class SeparatorView extends View {
        /**
         * Custom drawable states let a state-list background style separators for edges, a
         * selected neighbour on either side, and the enabled state on either side.
         */
        private static final int[] STATE_BEGINNING = new int[] {R.attr.is_beginning};
        private static final int[] STATE_END = new int[] {R.attr.is_end};
        private static final int[] STATE_LEFT = new int[] {R.attr.on_left};
        private static final int[] STATE_RIGHT = new int[] {R.attr.on_right};

        private static final int[] STATE_LEFT_ENABLED = new int[] {R.attr.left_enabled};
        private static final int[] STATE_RIGHT_ENABLED = new int[] {R.attr.right_enabled};

        /**
         * All flags are read in onCreateDrawableState; setters only store them, so callers must
         * call refreshDrawableState afterwards.
         */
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

        /**
         * Clear on side state for left and right
         */
        public void clearOnSide() {
            // Clears both side flags without rebuilding the drawable state.
            mOnLeft = false;
            mOnRight = false;
        }

        public boolean isBeginning() {
            return mIsBeginning;
        }

        public boolean isEnd() {
            return mIsEnd;
        }

        public boolean isLeftEnabled() {
            return mLeftEnabled;
        }

        public boolean isOnLeft() {
            return mOnLeft;
        }

        public boolean isOnRight() {
            return mOnRight;
        }

        public boolean isRightENabled() {
            return mRightEnabled;
        }

        @Override
        protected int[] onCreateDrawableState(int extraSpace) {
            // Six extra slots are reserved, one per custom state, because mergeDrawableStates
            // writes into the free space of this array.
            int[] drawableState = super.onCreateDrawableState(extraSpace + 6);
            if(mIsBeginning)
                mergeDrawableStates(drawableState, STATE_BEGINNING);
            if(mIsEnd)
                mergeDrawableStates(drawableState, STATE_END);
            if(mOnLeft)
                mergeDrawableStates(drawableState, STATE_LEFT);
            if(mOnRight)
                mergeDrawableStates(drawableState, STATE_RIGHT);
            if(mLeftEnabled)
                mergeDrawableStates(drawableState, STATE_LEFT_ENABLED);
            if(mRightEnabled)
                mergeDrawableStates(drawableState, STATE_RIGHT_ENABLED);

            return drawableState;
        }

        public void setBeginning(boolean beginning) {
            // Marks the edge at the start; getInsertIndex uses the end flag set by setEnd to keep
            // new items before the last edge.
            mIsBeginning = beginning;
        }

        public void setEnd(boolean end) {
            mIsEnd = end;
        }

        public void setLeftEnabled(boolean enabled) {
            mLeftEnabled = enabled;
        }

        /**
         * Change state of separator if is on left of selected item
         * @param on True if the separator is on the left of a selected item
         */
        public void setOnLeft(boolean on) {
            mOnLeft = on;
        }

        /**
         * Change state of separator if is on right of selected item
         * @param on True if the separator is on the right of a selected item
         */
        public void setOnRight(boolean on) {
            mOnRight = on;
        }

        public void setRightEnabled(boolean enabled) {
            mRightEnabled = enabled;
        }
    }

    /**
     * Interface for adapting views on LinearBar
     * @param <T>
     */
    public interface ITitleAdapter<T> {
        /**
         * Returns the title text for one object passed to addTitles.
         */
        String toString(T objectt);
    }

    /**
     * Interface for receive selected items through LinearBar
     */
    public interface ISelectListener {
        /**
         * Called on selection, and on unselection when enabled in setOnSelectListener; position
         * counts items only.
         */
        void itemSelected(LinearBar bar, View view, int position);
    }

    /**
     * Interface for receive items clicks through LinearBar
     */
    public interface IItemClickListener {
        /**
         * Called after a click on an item, including disabled items when setOnDisabledItemClick is
         * on; position counts items only.
         */
        void itemClick(LinearBar bar, View view, int position);
    }

    /**
     * Simple on page change to link ViewPager to LinearBar
     */
    public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Page changes scroll the matching item into view and select it; an already selected
            // item is not reported to the select listener again.
            mScrollUpdate = true;
            selectItem(position);
        }
    }
}
