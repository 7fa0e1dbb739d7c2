/*
 * Operations the workouts presenter calls on its screen: show mapped items, toggle the refresh
 * indicator and action button, set up filters, select a navigation item.
 */
package com.allalio.goliazapp.activities.workout.list.view;

import com.allalio.goliazapp.activities.workout.models.AvailableWodFilters;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

import java.util.LinkedList;

public interface WorkoutsFragmentView {

    void showData(LinkedList<BaseItem> list);

    void setRefresh(boolean refresh);

    void setActionButton(boolean show);

    void initFilters(AvailableWodFilters filters);

    void selectNavigationViewOn(int itemId);
}
