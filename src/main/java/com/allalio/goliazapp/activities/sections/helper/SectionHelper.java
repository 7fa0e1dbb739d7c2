/*
 * Groups a workout's exercises into titled sections for display. getSectionWorkout walks the
 * exercises after startPosition and asks getSectionTitle for each one's title. Exercises with the
 * same title are collected in one ActivitySection. getTotalRounds supplies the round count shown
 * in "Round x/y" titles. The maps are LinkedHashMaps, so sections keep the order in which their
 * first exercise appears.
 */
package com.allalio.goliazapp.activities.sections.helper;

import android.content.Context;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.sections.view.ActivitySection;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class SectionHelper implements ISectionHelper {

    Context context;

    public SectionHelper(Context context) {
        this.context = context;
    }

    @Override
    public LinkedHashMap<Integer, ArrayList<WorkoutExo>> getItemsHashMap(ArrayList<WorkoutExo> listItems) {

        // Keys are round numbers in order of first appearance; each list keeps its items in input
        // order.
        LinkedHashMap<Integer, ArrayList<WorkoutExo>> stringArrayListLinkedHashMap = new LinkedHashMap<>();
        for(WorkoutExo item: listItems){
            if(stringArrayListLinkedHashMap.get(item.getRound()) == null){
                stringArrayListLinkedHashMap.put(item.getRound(), new ArrayList<WorkoutExo>());
            }

            stringArrayListLinkedHashMap.get(item.getRound()).add(item);
        }
        return stringArrayListLinkedHashMap;
    }

    @Override
    public String getSectionTitle(LinkedHashMap<String, ActivitySection> sectionsSet, int round, int totalRounds) {
        String sectionTitle = context.getString(R.string.next) + ":";

        // the first section is "Next:"; later rounds get a "Round x/y" title
        if (sectionsSet.size() != 0 && sectionsSet.get(sectionTitle).getRound() != round) {
            sectionTitle = context.getString(R.string.round) + " " + round + "/" + totalRounds;
        }
        return sectionTitle;
    }

    @Override
    public LinkedHashMap<String, ActivitySection> getSectionWorkout(Workout workout, int startPosition) {
        ArrayList<WorkoutExo> workoutExos = workout.getWorkoutExos();
        int totalRounds = getTotalRounds(workout.getWorkoutExos());

        LinkedHashMap<String, ActivitySection> sectionsSet = new LinkedHashMap<>();

        for (int i = startPosition + 1; i < workoutExos.size(); i++) {
            WorkoutExo workoutExo = workoutExos.get(i);
            String sectionTitle = getSectionTitle(sectionsSet, workoutExo.getRound(), totalRounds);

            ActivitySection workoutSection = sectionsSet.get(sectionTitle);
            if (workoutSection == null) {

                ArrayList<WorkoutExo> newArrayList = new ArrayList<>();
                newArrayList.add(workoutExo);
                workoutSection = new ActivitySection(sectionTitle, newArrayList);

            } else {
                // The list is changed in place; putting the same key again keeps its original
                // position in the map.
                ArrayList<WorkoutExo> arrayList = workoutSection.getItems();
                arrayList.add(workoutExo);
                workoutSection.setItems(arrayList);
            }
            sectionsSet.put(sectionTitle, workoutSection);
        }
        return sectionsSet;
    }

    @Override
    public int getTotalRounds(ArrayList<WorkoutExo> workoutExos) {
        // Takes the last exercise's round as the count, which is correct only if exercises are
        // ordered by round. An empty list gives 0.
        int totalRounds = 0;
        if (workoutExos.size() != 0)
            totalRounds = workoutExos.get(workoutExos.size() - 1).getRound();
        return totalRounds;
    }
}
