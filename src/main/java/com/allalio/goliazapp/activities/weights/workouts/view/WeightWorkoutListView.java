/*
 * Contract the list presenter uses to push built items and refresh state to its screen.
 */
package com.allalio.goliazapp.activities.weights.workouts.view;

import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

import java.util.LinkedList;

public interface WeightWorkoutListView {
    void showData(LinkedList<BaseItem> items);

    void updateRefresh(boolean refresh);
}
