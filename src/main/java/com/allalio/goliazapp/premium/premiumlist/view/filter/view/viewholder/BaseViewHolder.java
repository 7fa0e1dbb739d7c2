/*
 * Fills a flow layout with one filter chip per string and can later return every chip to the
 * ignored state. initViews clears the layout, then inflates, labels and wires one chip per word,
 * in list order. reset walks the current children, so it depends on initViews having stored the
 * layout first.
 */
package com.allalio.goliazapp.premium.premiumlist.view.filter.view.viewholder;

import android.content.Context;
import android.view.LayoutInflater;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.premium.premiumlist.view.filter.view.FilterTextView;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;

public class BaseViewHolder {
    /**
     * Assigned only in initViews. Until then it is null, and reset would fail.
     */
    FlowLayout flowLayout;

    void initViews(Context context, FlowLayout flowLayout, ArrayList<String> wordsList,
                   FilterTextView.IOnFilterItem listener) {
        this.flowLayout = flowLayout;
        // Clearing first means that calling initViews again replaces the chips instead of adding
        // to them.
        flowLayout.removeAllViews();

        // An empty list leaves the layout empty. A null list would throw at size().
        if (wordsList.size() <= 0) return;
        for (String word : wordsList) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            FilterTextView wordTextView = (FilterTextView) inflater
                    .inflate(R.layout.layout_item_filter_text_view, null);
            wordTextView.setText(word);
            wordTextView.setFilterListener(listener);
            flowLayout.addView(wordTextView);
        }
    }

    /**
     * Every child is cast to FilterTextView, so this is only valid while the layout holds nothing
     * but the chips added by initViews.
     */
    public void reset() {
        int childCount = flowLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            FilterTextView filterTextView = (FilterTextView) flowLayout.getChildAt(i);
            if (filterTextView != null) {
                filterTextView.setStateIgnored(true);
            }
        }
    }
}
