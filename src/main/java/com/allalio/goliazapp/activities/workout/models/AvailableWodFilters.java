/*
 * Holds the filter options offered for workouts: two lists of filter labels and a map of rank
 * details keyed by integer. The getters return the stored collections themselves, so changes made
 * through them show up in this object.
 */
package com.allalio.goliazapp.activities.workout.models;

import java.util.ArrayList;
import java.util.Map;

public class AvailableWodFilters {
    private ArrayList<String> muscleGroupsFilters;
    private ArrayList<String> othersFilters;
    private Map<Integer, RankInfo> ranks;

    public AvailableWodFilters(ArrayList<String> muscleGroupsFilters, ArrayList<String> othersFilters, Map<Integer, RankInfo> ranks) {
        this.muscleGroupsFilters = muscleGroupsFilters;
        this.othersFilters = othersFilters;
        this.ranks = ranks;
    }

    public ArrayList<String> getMuscleGroupsFilters() {
        return muscleGroupsFilters;
    }

    public ArrayList<String> getOthersFilters() {
        return othersFilters;
    }

    public Map<Integer, RankInfo> getRanks() {
        return ranks;
    }
}
