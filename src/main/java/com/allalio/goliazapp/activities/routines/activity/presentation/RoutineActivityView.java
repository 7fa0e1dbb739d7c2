/*
 * Screen callbacks that RoutineActivityPresenter drives. The three init methods are called from
 * initialize, updateWorkoutMap on each exercise change, and notifyMediaAdapter when media changes.
 */
package com.allalio.goliazapp.activities.routines.activity.presentation;

import com.allalio.goliazapp.activities.sections.view.ActivitySection;
import com.allalio.goliazapp.activities.workout.activity.model.ExoMedia;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public interface RoutineActivityView {
    void updateWorkoutMap(String title, int currItem, LinkedHashMap<String, ActivitySection> section, int actionRes);
    /**
     * The presenter passes the first exercise's name as the second argument.
     */
    void initSectionAdapter(LinkedHashMap<String, ActivitySection> section, String actionRes);
    void initFlowIndicator(LinkedHashMap<Integer, ArrayList<WorkoutExo>> itemslist);
    void initWorkoutMediaPager(ArrayList<ExoMedia> mediaList);
    void notifyMediaAdapter();
}
