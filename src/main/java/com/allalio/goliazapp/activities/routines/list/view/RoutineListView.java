/*
 * Callbacks a presenter uses to hand mapped routine items to the screen and control the refresh
 * indicator.
 */
package com.allalio.goliazapp.activities.routines.list.view;

import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

import java.util.LinkedList;

public interface RoutineListView {
    void loadWods(LinkedList<BaseItem> items);
    void setRefresh(boolean refreshing);
}
