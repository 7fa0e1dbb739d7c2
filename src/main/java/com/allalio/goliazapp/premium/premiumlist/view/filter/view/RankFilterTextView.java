/*
 * A tappable text chip that steps through three filter states on each tap (ignored, then included,
 * then excluded, then back to ignored) and reports the new state with its rank to an optional
 * listener. The current state is also exposed as a custom drawable state, so a state-list drawable
 * or color can style each state. Every instance starts ignored. The setters, when called with
 * true, set one flag and clear the other two, and they only refresh the drawable state when the
 * flag they guard actually changes.
 */
package com.allalio.goliazapp.premium.premiumlist.view.filter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class RankFilterTextView extends FontTextView implements View.OnClickListener {
    /**
     * Optional receiver of state changes. When it is null, taps still change the state but nothing
     * is reported.
     */
    private IOnRankFilterItem listener;
    private boolean isIncluded, isExcluded, isIgnored;
    /**
     * Single-attribute arrays merged into the drawable state so selectors can match included,
     * ignored or excluded.
     */
    private static final int[] STATE_INCLUDED = {R.attr.included};
    private static final int[] STATE_IGNORED = {R.attr.ignored};
    private static final int[] STATE_EXCLUDED = {R.attr.excluded};
    /**
     * Rank passed back to the listener. It stays 0 until setRank is called.
     */
    private int points, rank;

    public RankFilterTextView(Context context) {
        super(context);
        init(context);
    }

    public RankFilterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RankFilterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three flags start false, so setStateIgnored(true) always applies here and gives a new
     * chip the ignored look. The chip listens to its own clicks to drive the state cycle.
     */
    private void init(Context context) {
        setStateIgnored(true);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The state changes before the null check, so the visual step happens even without a
        // listener. Example: on a fresh chip, the first tap makes it included and calls
        // updateFilterWithIncluded(rank), the second tap makes it excluded, and the third tap
        // makes it ignored again.
        if (isIgnored) {
            setStateIncluded(true);
            if (listener == null) return;
            listener.updateFilterWithIncluded(rank);
        } else if (isIncluded) {
            setStateExcluded(true);
            if (listener == null) return;
            listener.updateFilterWithExcluded(rank);
        } else if (isExcluded) {
            setStateIgnored(true);
            if (listener == null) return;
            listener.updateFilterWithIgnored(rank);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Asks the superclass for a state array with room beyond extraSpace, then merges the
        // matching custom attribute. Included is checked first, then ignored, then excluded. If no
        // flag is set, only the base states are returned.
        if (isIncluded) {
            final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, STATE_INCLUDED);
            return drawableState;
        } else if (isIgnored) {
            final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
            mergeDrawableStates(drawableState, STATE_IGNORED);
            return drawableState;
        } else if (isExcluded) {
            final int[] drawableState = super.onCreateDrawableState(extraSpace + 3);
            mergeDrawableStates(drawableState, STATE_EXCLUDED);
            return drawableState;
        } else {
            return super.onCreateDrawableState(extraSpace);
        }
    }

    //==============================================================================================
    // INTERFACE
    //==============================================================================================
    public void setFilterListener(IOnRankFilterItem listener) {this.listener = listener;}
    //==============================================================================================
    // SHARED
    //==============================================================================================
    public void setPoints(int points) {this.points = points;}
    /**
     * Set this before the first tap, because each listener callback carries the value held at that
     * moment.
     */
    public void setRank(int rank) {this.rank = rank;}

    /**
     * The change check skips redundant work, so setStateExcluded(true) on an already excluded chip
     * does nothing.
     */
    public void setStateExcluded(boolean selected) {
        if (isExcluded != selected) {
            isIncluded = !selected;
            isExcluded = selected;
            isIgnored = !selected;
            refreshDrawableState();
        }
    }

    public void setStateIgnored(boolean selected) {
        if (isIgnored != selected) {
            isIncluded = !selected;
            isExcluded = !selected;
            isIgnored = selected;
            refreshDrawableState();
        }
    }

    /**
     * A tap on an ignored chip goes through here, which clears the ignored and excluded flags
     * before the drawable refresh.
     */
    public void setStateIncluded(boolean selected) {
        if (isIncluded != selected) {
            isIncluded = selected;
            isExcluded = !selected;
            isIgnored = !selected;
            refreshDrawableState();
        }
    }

    /**
     * Each callback receives the rank of the chip whose state just changed.
     */
    public interface IOnRankFilterItem {
        void updateFilterWithIncluded(int rank);
        void updateFilterWithExcluded(int rank);
        void updateFilterWithIgnored(int rank);
    }
}
