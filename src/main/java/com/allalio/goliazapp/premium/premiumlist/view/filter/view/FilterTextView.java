/*
 * A text chip that cycles through three filter states on each click: ignored, then included, then
 * excluded, then ignored again. On every change it reports its own text to the listener through
 * the matching callback. Each state is exposed as a custom drawable state, so a state-list
 * resource can style the chip. It starts out ignored.
 */
package com.allalio.goliazapp.premium.premiumlist.view.filter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.shared.views.FontTextView;

public class FilterTextView extends FontTextView implements View.OnClickListener {

    private static final int[] STATE_INCLUDED = new int[]{R.attr.included};
    private static final int[] STATE_IGNORED = new int[]{R.attr.ignored};
    private static final int[] STATE_EXCLUDED = new int[]{R.attr.excluded};
    /**
     * Each setState method with true leaves exactly one of these set. With false, the other two
     * both become true; for example, setStateExcluded(false) on an excluded chip sets isIncluded
     * and isIgnored.
     */
    private boolean isExcluded, isIgnored, isIncluded;
    private IOnFilterItem listener;

    public FilterTextView(Context context) {
        super(context);
        init(context);
    }

    public FilterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FilterTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // All three flags start false, so this call always changes the state and sets only
        // isIgnored.
        setStateIgnored(true);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String str = getText().toString();
        if (isIgnored) {
            setStateIncluded(true);
            if (listener == null) {
                return;
            }
            listener.updateFilterWithIncluded(str);
        } else if (isIncluded) {
            setStateExcluded(true);
            if (listener == null) {
                return;
            }
            listener.updateFilterWithExcluded(str);
        } else if (isExcluded) {
            setStateIgnored(true);
            if (listener == null) {
                return;
            }
            listener.updateFilterWithIgnored(str);
        }
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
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

    public void setFilterListener(IOnFilterItem listener) {
        this.listener = listener;
    }

    public void setStateExcluded(boolean excluded) {
        if (isExcluded != excluded) {
            isIncluded = !excluded; isExcluded = excluded; isIgnored = !excluded;
            // Makes Android call onCreateDrawableState again, so the background picks up the new
            // state.
            refreshDrawableState();
        }
    }

    public void setStateIgnored(boolean ignored) {
        if (isIgnored != ignored) {
            isIncluded = !ignored; isExcluded = !ignored; isIgnored = ignored;
            refreshDrawableState();
        }
    }

    public void setStateIncluded(boolean included) {
        if (isIncluded != included) {
            isIncluded = included; isExcluded = !included; isIgnored = !included;
            refreshDrawableState();
        }
    }

    public interface IOnFilterItem {

        void updateFilterWithExcluded(String str);

        void updateFilterWithIgnored(String str);

        void updateFilterWithIncluded(String str);
    }
}
