// Stand-in for the StateLayout library, which no reachable registry serves: a FrameLayout that shows one of its content, empty, error and loading views by state.
package com.objectlife.statelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * States: 0 content, 1 empty, 2 error, 3 loading. Each state's view is a descendant found by its id when the state is applied; the view of the
 * current state is shown and the views of the other states are hidden. A state without a view
 * hides them all.
 */
public class StateLayout extends FrameLayout {
    private static final int STATE_CONTENT = 0;
    private static final int STATE_EMPTY = 1;
    private static final int STATE_ERROR = 2;
    private static final int STATE_LOADING = 3;

    private final int[] viewIds = {NO_ID, NO_ID, NO_ID, NO_ID};

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateLayout setContentViewResId(int id) {
        viewIds[STATE_CONTENT] = id;
        return this;
    }

    public StateLayout setEmptyViewResId(int id) {
        viewIds[STATE_EMPTY] = id;
        return this;
    }

    public StateLayout setErrorViewResId(int id) {
        viewIds[STATE_ERROR] = id;
        return this;
    }

    public StateLayout setLoadingViewResId(int id) {
        viewIds[STATE_LOADING] = id;
        return this;
    }

    public void initWithState(int state) {
        setState(state);
    }

    public void setState(int state) {
        if (state < STATE_CONTENT || state > STATE_LOADING) throw new IllegalArgumentException("Unknown state " + state);
        for (int s = STATE_CONTENT; s <= STATE_LOADING; s++) {
            if (viewIds[s] == NO_ID) continue;
            View view = findViewById(viewIds[s]);
            if (view != null) view.setVisibility(s == state ? VISIBLE : GONE);
        }
    }
}
