/*
 * Declares the display operations WorkoutActivity implements for its presenter: one-time setup of
 * the round indicator, exercise list and video pager, then refreshes as the current exercise
 * changes.
 */
package com.allalio.goliazapp.activities.workout.activity.view;

import com.allalio.goliazapp.activities.sections.view.ActivitySection;
import com.allalio.goliazapp.activities.workout.activity.model.ExoMedia;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public interface WorkoutActivityView {
    void initFlowIndicator(HashMap<Integer, ArrayList<WorkoutExo>> data);

    void initSectionAdapter(LinkedHashMap<String, ActivitySection> hashMap, String title);

    void initWorkoutMediaPager(ArrayList<ExoMedia> exoMediaArrayList);

    void notifyMediaAdapter();

    void updateCurrentExoText(String title);

    /**
     * btnTitle is a string resource id, which WorkoutActivity resolves with getString.
     */
    void updateWorkoutMap(String title, int flowIndicatorIndex, LinkedHashMap<String, ActivitySection> data, int btnTitle);
}
