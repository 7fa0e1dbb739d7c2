/*
 * Rank-based filter section: it fills a flow layout with one rank chip per map entry and can
 * return every chip to the ignored state. The constructor stores the layout, map and context, then
 * builds the chips at once. The entry key becomes the rank the chip reports, and the value
 * supplies the label and points. This class keeps its own layout field and never calls the base
 * initViews, so the inherited field stays null. reset is therefore overridden to walk this class's
 * own layout.
 */
package com.allalio.goliazapp.premium.premiumlist.view.filter.view.viewholder;

import android.content.Context;
import android.view.LayoutInflater;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.models.RankInfo;
import com.allalio.goliazapp.premium.premiumlist.view.filter.view.RankFilterTextView;
import com.nex3z.flowlayout.FlowLayout;

import java.util.Map;

public class RanksViewHolder extends BaseViewHolder {
    Context context;
    /**
     * This field hides BaseViewHolder's field of the same name. Only this one is set here.
     */
    FlowLayout flowLayout;
    /**
     * Chips are added in the map's iteration order, so the map implementation decides their order
     * on screen.
     */
    Map<Integer, RankInfo> ranks;
    public RanksViewHolder(Context context, FlowLayout flowLayout, Map<Integer, RankInfo> ranks,
                           RankFilterTextView.IOnRankFilterItem listener) {
        this.flowLayout = flowLayout;
        this.ranks = ranks;
        this.context = context;
        initViews(listener);
    }

    void initViews(RankFilterTextView.IOnRankFilterItem listener) {
        // Clearing first keeps the chips from being duplicated when this method runs more than
        // once.
        flowLayout.removeAllViews();
        // A null or empty map leaves the layout empty instead of throwing.
        if (ranks == null || ranks.size() <= 0) return;

        for (Map.Entry<Integer, RankInfo> entry : ranks.entrySet()) {
            Integer key = entry.getKey();
            RankInfo value = entry.getValue();

            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RankFilterTextView rankFilterTextView = (RankFilterTextView) inflater
                    .inflate(R.layout.layout_item_rank_filter_text_view, null);
            rankFilterTextView.setText(value.getLabel());
            rankFilterTextView.setPoints(value.getPoints());
            // The map key, not the position in the layout, is the rank passed to the listener when
            // the chip is tapped.
            rankFilterTextView.setRank(key);
            rankFilterTextView.setFilterListener(listener);
            flowLayout.addView(rankFilterTextView);
        }
    }

    @Override
    public void reset() {
        // This reads this class's own layout. The inherited reset would read the base field, which
        // is still null here.
        int childCount = flowLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RankFilterTextView filterTextView = (RankFilterTextView) flowLayout.getChildAt(i);
            if (filterTextView != null) {
                // setStateIgnored does not call the listener, so the chips return to ignored
                // without any filter callbacks.
                filterTextView.setStateIgnored(true);
            }
        }
    }
}
