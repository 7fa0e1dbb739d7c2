/*
 * Keeps the workout list's filter choices in persistent key-value storage through SPM, under the
 * seven keys declared here. Tag lists and rank lists are stored as Gson JSON strings, the points
 * bounds as ints and the personal-best flag as a boolean. The readers return an empty list, -1 or
 * false when nothing is stored, so callers always get a usable value. WorkoutsFilterHelper reads
 * all the keys once when it is built and writes them back as its filters change.
 */
package com.allalio.goliazapp.premium.premiumlist.view.filter.cache;

import android.content.Context;

import com.allalio.goliazapp.base.SPM;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class FilterCache {
    /**
     * The included and excluded tag lists live under these first two keys; the helper also reads
     * every other key here through its static imports.
     */
    public static final String PREFERENCE_WORKOUT_FILTERS = "PREFERENCE_WORKOUT_FILTERS";
    public static final String PREFERENCE_WORKOUT_EXCLUDED_FILTERS = "PREFERENCE_WORKOUT_EXCLUDED_FILTERS";
    public static final String PREFERENCE_WORKOUT_MIN_FILTER = "PREFERENCE_WORKOUT_MIN_FILTER";
    public static final String PREFERENCE_WORKOUT_MAX_FILTER = "PREFERENCE_WORKOUT_MAX_FILTER";
    public static final String PREFERENCE_WORKOUT_INCLUDED_RANKS_FILTER = "PREFERENCE_WORKOUT_INCLUDED_RANKS_FILTER";
    public static final String PREFERENCE_WORKOUT_EXCLUDED_RANKS_FILTER = "PREFERENCE_WORKOUT_EXCLUDED_RANKS_FILTER";
    public static final String PREFERENCE_PB_FILTER = "PREFERENCE_PB_FILTER";

    /**
     * Every read and write passes this context to SPM, so it must stay valid for as long as this
     * cache is used.
     */
    Context context;

    public FilterCache(Context context) {
        this.context = context;
    }

    /**
     * Removes all seven keys, so the next read of each one falls back to its default: an empty
     * list, -1 or false.
     */
    public void clearFilters() {
        SPM.removeBy(context, PREFERENCE_WORKOUT_FILTERS);
        SPM.removeBy(context, PREFERENCE_WORKOUT_EXCLUDED_FILTERS);
        SPM.removeBy(context, PREFERENCE_WORKOUT_MIN_FILTER);
        SPM.removeBy(context, PREFERENCE_WORKOUT_MAX_FILTER);
        SPM.removeBy(context, PREFERENCE_WORKOUT_INCLUDED_RANKS_FILTER);
        SPM.removeBy(context, PREFERENCE_WORKOUT_EXCLUDED_RANKS_FILTER);
        SPM.removeBy(context, PREFERENCE_PB_FILTER);
    }

    /**
     * Removes only the two points bounds. Reading them back then gives -1, which
     * WorkoutsFilterHelper treats as meaning no points filter.
     */
    public void clearPoints() {
        SPM.removeBy(context, PREFERENCE_WORKOUT_MIN_FILTER);
        SPM.removeBy(context, PREFERENCE_WORKOUT_MAX_FILTER);
    }

    public boolean getBooleanFilterBy(String key) {
        return SPM.getBooleanValue(context, key, false);
    }

    public ArrayList<String> getFilterFromCacheBy(String filterType) {
        // An absent key yields the empty default string. Gson parses empty input to null rather
        // than to an empty list, which is why the null check below is needed.
        String json = SPM.getStringValue(context, filterType, "");
        ArrayList<String> filtersSet = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
        if (filtersSet == null) filtersSet = new ArrayList<>();
        return filtersSet;
    }

    public int getIntFilterBy(String key) {
        // -1 is the "not set" value: WorkoutsFilterHelper applies a points filter only when both
        // bounds are above -1.
        return SPM.getIntValue(context, key, -1);
    }

    public ArrayList<Integer> getRanksBy(String key) {
        String json = SPM.getStringValue(context, key, "");
        // Same as the string-list reader, but the TypeToken makes Gson build Integer elements
        // instead of its default numeric type.
        ArrayList<Integer> filtersSet = new Gson().fromJson(json, new TypeToken<ArrayList<Integer>>() {
        }.getType());
        if (filtersSet == null) filtersSet = new ArrayList<>();
        return filtersSet;
    }

    public void saveArrayListWithKey(ArrayList<String> elements, String key) {
        // For example, the list ["arms","legs"] is stored as the JSON text ["arms","legs"]. A null
        // list is stored as the text null, which reads back as an empty list.
        String json = new Gson().toJson(elements);
        SPM.setStringValue(context, key, json);
    }

    public void saveExcludedAndIncluded(ArrayList<String> included, ArrayList<String> excluded) {
        saveArrayListWithKey(included, PREFERENCE_WORKOUT_FILTERS);
        saveArrayListWithKey(excluded, PREFERENCE_WORKOUT_EXCLUDED_FILTERS);
    }

    /**
     * Writes every filter key in a single call. Each save replaces the stored value outright
     * rather than merging with it.
     */
    public void saveFilters(ArrayList<String> included, ArrayList<String> excluded, int minPoints, int maxPoints,
                            ArrayList<Integer> includedRanks, ArrayList<Integer> excludedRanks, boolean withPb) {
        saveExcludedAndIncluded(included, excluded);
        savePoints(minPoints, maxPoints);
        saveIncludedAndExcludedRanks(includedRanks, excludedRanks);
        saveWithPb(withPb);
    }

    public void saveIncludedAndExcludedRanks(ArrayList<Integer> included, ArrayList<Integer> excluded) {
        String includedJson = new Gson().toJson(included);
        SPM.setStringValue(context, PREFERENCE_WORKOUT_INCLUDED_RANKS_FILTER, includedJson);
        String excludedJson = new Gson().toJson(excluded);
        SPM.setStringValue(context, PREFERENCE_WORKOUT_EXCLUDED_RANKS_FILTER, excludedJson);
    }

    /**
     * Writes only the included ranks and leaves the stored excluded ranks unchanged.
     */
    public void saveIncludedRanks(ArrayList<Integer> included) {
        String includedJson = new Gson().toJson(included);
        SPM.setStringValue(context, PREFERENCE_WORKOUT_INCLUDED_RANKS_FILTER, includedJson);
    }

    public void savePoints(int minPoints, int maxPoints) {
        SPM.setIntValue(context, PREFERENCE_WORKOUT_MIN_FILTER, minPoints);
        SPM.setIntValue(context, PREFERENCE_WORKOUT_MAX_FILTER, maxPoints);
    }

    public void saveWithPb(boolean withPb) {
        SPM.setBooleanValue(context, PREFERENCE_PB_FILTER, withPb);
    }

}
