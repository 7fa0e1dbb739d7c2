/*
 * Word-based filter section: the constructor immediately builds one chip per string in the given
 * flow layout, using the shared base logic.
 */
package com.allalio.goliazapp.premium.premiumlist.view.filter.view.viewholder;

import android.content.Context;

import com.allalio.goliazapp.premium.premiumlist.view.filter.view.FilterTextView;
import com.nex3z.flowlayout.FlowLayout;

import java.util.ArrayList;

public class FiltersViewHolder extends BaseViewHolder {
    public FiltersViewHolder(Context context, FlowLayout flowLayout, ArrayList<String> wordsList,
                             FilterTextView.IOnFilterItem listener) {
        // All chip building happens here, so the layout is filled as soon as the holder is
        // constructed.
        initViews(context, flowLayout, wordsList, listener);
    }
}
