/*
 * Callbacks a weight audio list presenter uses to push items and the refresh-spinner state to its
 * screen.
 */
package com.allalio.goliazapp.activities.weights.audios.list.view;

import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

import java.util.LinkedList;

public interface WeightAudiosListView {

    void showData(LinkedList<BaseItem> items);
    void updateRefresh(boolean isRefreshing);
}
