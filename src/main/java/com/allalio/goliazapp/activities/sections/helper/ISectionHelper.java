/*
 * Contract for grouping a workout's exercises by round and building titled sections of the
 * exercises still to come. SectionHelper implements it, and its section-building method uses the
 * round-count and title methods.
 */
package com.allalio.goliazapp.activities.sections.helper;

import com.allalio.goliazapp.activities.sections.view.ActivitySection;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public interface ISectionHelper {
    public int getTotalRounds(ArrayList<WorkoutExo> workoutExos);

    public LinkedHashMap<String, ActivitySection> getSectionWorkout(Workout workout, int startPosition);

    public LinkedHashMap<Integer, ArrayList<WorkoutExo>> getItemsHashMap(ArrayList<WorkoutExo> listItems);

    /**
     * Returns the title under which an exercise of the given round belongs, given the sections
     * built so far.
     */
    public String getSectionTitle(LinkedHashMap<String, ActivitySection> sectionsSet, int round, int totalRounds);
}
