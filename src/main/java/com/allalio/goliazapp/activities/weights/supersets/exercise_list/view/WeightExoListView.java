/*
 * Callbacks the exercise presenter uses to show items, stop the refresh spinner and open an
 * exercise's superset workouts in place.
 */
package com.allalio.goliazapp.activities.weights.supersets.exercise_list.view;

import com.allalio.goliazapp.activities.weights.supersets.model.SupersetExo;
import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

import java.util.LinkedList;

public interface WeightExoListView {


    void setRefresh(boolean isRefreshing);
    void showData(LinkedList<BaseItem> items);
    void navigateToSupersetWorkouts(SupersetExo exo);
}
