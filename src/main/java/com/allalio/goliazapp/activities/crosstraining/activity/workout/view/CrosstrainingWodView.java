/*
 * Callbacks CrosstrainingWodPresenter uses to draw the screen: building the section list and round
 * indicator once, then replacing sections, title, position and start-button label on each exercise
 * change.
 */
package com.allalio.goliazapp.activities.crosstraining.activity.workout.view;

import com.allalio.goliazapp.activities.sections.view.ActivitySection;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public interface CrosstrainingWodView {
    void initSectionAdapter(LinkedHashMap<String, ActivitySection> items, String title);
    void updateWorkoutMap(String wodName, int position, LinkedHashMap<String, ActivitySection> sectionWorkout, int buttonText);
    void initFlowIndicator(LinkedHashMap<Integer, ArrayList<WorkoutExo>> items);
}
