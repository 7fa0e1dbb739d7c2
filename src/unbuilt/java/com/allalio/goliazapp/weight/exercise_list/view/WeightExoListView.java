/*
 * Contract the presenter uses to push mapped items and toggle the refresh indicator.
 */
package com.allalio.goliazapp.weight.exercise_list.view;

import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

import java.util.LinkedList;

public interface WeightExoListView {
    public void showData(LinkedList<BaseItem> items);
    public void setRefresh(boolean isRefreshing);
}
