/*
 * Calls the strength presenter makes on its screen: load the section list, round indicator and
 * media pager once, then refresh them each time the current exercise changes.
 */
package com.allalio.goliazapp.activities.strength.strengthactivity.view;

import com.allalio.goliazapp.activities.sections.view.ActivitySection;
import com.allalio.goliazapp.activities.workout.activity.model.ExoMedia;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public interface StrengthActivityView {

    void initSectionAdapter(LinkedHashMap<String, ActivitySection> map,  String workoutId);

    void initFlowIndicator(HashMap<Integer, ArrayList<WorkoutExo>> workoutMap);

    void updateWorkoutMap(String title, int imagesResId, LinkedHashMap<String, ActivitySection> sectionMap,  int startResId);

    void initWorkoutMediaPager(ArrayList<ExoMedia> mediaHashMap);

    void notifyMediaAdapter();
}
