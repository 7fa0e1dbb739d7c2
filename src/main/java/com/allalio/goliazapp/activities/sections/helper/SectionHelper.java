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

        // Keys follow the first appearance of each round; exercises keep input order within a
        // round.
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
    public String getSectionTitle(LinkedHashMap<String, ActivitySection> sectionsSet, int drbRnd, int drbTR) {
        // An empty map always yields "Next:", so the first exercise lands there; later ones stay
        // under it while their round matches that section's, otherwise they get e.g. "Round 2/3".
        String drbTitle = context.getString(R.string.next) + ":";

        // the first section is "Next:"; later rounds get a "Round x/y" title
        if (sectionsSet.size() != 0 && sectionsSet.get(drbTitle).getRound() != drbRnd) {
            drbTitle = context.getString(R.string.round) + " " + drbRnd + "/" + drbTR;
        }
        return drbTitle;
    }

    @Override
    public LinkedHashMap<String, ActivitySection> getSectionWorkout(Workout workout, int startPosition) {
        ArrayList<WorkoutExo> listB = workout.getWorkoutExos();
        int totalRounds = getTotalRounds(workout.getWorkoutExos());

        LinkedHashMap<String, ActivitySection> sectionsSet = new LinkedHashMap<>();

        // Starts after startPosition, so that exercise itself is excluded; -1 includes all.
        for (int i = startPosition + 1; i < listB.size(); i++) {
            WorkoutExo basicA = listB.get(i);
            String drbTitle = getSectionTitle(sectionsSet, basicA.getRound(), totalRounds);

            ActivitySection workoutSection = sectionsSet.get(drbTitle);
            if (workoutSection == null) {

                ArrayList<WorkoutExo> newArrayList = new ArrayList<>();
                newArrayList.add(basicA);
                workoutSection = new ActivitySection(drbTitle, newArrayList);

            } else {
                ArrayList<WorkoutExo> arrayList = workoutSection.getItems();
                arrayList.add(basicA);
                workoutSection.setItems(arrayList);
            }
            // Re-putting an existing key keeps its LinkedHashMap position, so sections stay in
            // first-seen order.
            sectionsSet.put(drbTitle, workoutSection);
        }
        return sectionsSet;
    }

    @Override
    public int getTotalRounds(ArrayList<WorkoutExo> listB) {
        // Takes the last exercise's round as the total, assuming rounds ascend; rounds 1,1,2,3
        // give 3, an empty list gives 0.
        int totalRounds = 0;
        if (listB.size() != 0)
            totalRounds = listB.get(listB.size() - 1).getRound();
        return totalRounds;
    }
}
