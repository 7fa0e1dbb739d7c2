/*
 * Callbacks the presenter uses to push list items to the screen and to set the refresh indicator.
 */
package com.allalio.goliazapp.activities.exercises.exercise_list.view;

import com.allalio.goliazapp.premium.premiumlist.model.BaseItem;

import java.util.LinkedList;

public interface ExercisesFragmentView {

    void showData(LinkedList<BaseItem> exerciseItems);

    void updateRefresh(boolean hasRefreshed);

}
