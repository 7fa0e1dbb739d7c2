/*
 * Turns filter data supplied as JSON strings into an AvailableWodFilters object and translates
 * filter keys into the user's language. Ranks are parsed into a map keyed by integer. Other
 * filters and muscle groups are parsed as key lists, and each key goes through a lowercase switch
 * that picks a string resource. Keys with no case pass through unchanged, so each output list
 * keeps the input order and size. The CSV helpers split on commas, localize through the same list
 * methods and join the results back with commas.
 */
package com.allalio.goliazapp.activities.workout.mappers;

import android.content.Context;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.workout.models.AvailableWodFilters;
import com.allalio.goliazapp.activities.workout.models.RankInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

public class AvailableFiltersMapper {


    /**
     * Each JSON string is parsed with a new Gson instance, and a null key list gives an empty
     * localized list. The constructor takes muscle groups first, then other filters, then ranks.
     */
    public static AvailableWodFilters getAvailableWodFilters(Context context, String availableRanksJson, String availableOthersFiltersJson, String availableMuscleGroupsJson) {

        Gson gson = new Gson();

        Map<Integer, RankInfo> availableRanks = gson.fromJson(availableRanksJson, new TypeToken<Map<Integer, RankInfo>>() {
        }.getType());

        final ArrayList<String> availableOthersFiltersKeys = gson.fromJson(availableOthersFiltersJson, new TypeToken<ArrayList<String>>() {
        }.getType());

        final ArrayList<String> localizedAvailableOtherFilters = getLocalizedOtherFilters(context, availableOthersFiltersKeys);

        final ArrayList<String> availableMuscleGroupsKeys = gson.fromJson(availableMuscleGroupsJson, new TypeToken<ArrayList<String>>() {
        }.getType());

        final ArrayList<String> localizedAvailableMuscleGroups = getLocalizedMuscleFilters(context, availableMuscleGroupsKeys);

        return new AvailableWodFilters(localizedAvailableMuscleGroups, localizedAvailableOtherFilters, availableRanks);
    }

    /**
     * return a list of the muscleGroups available, according to the given keys, using the users language.
     * Unknown keys are kept as they are.
     *
     * @param context             the context needed to get the localized strings.
     * @param musclesGroupFilters the muscle group keys.
     * @return the localized muscle groups available.
     */
    public static ArrayList<String> getLocalizedMuscleFilters(Context context, ArrayList<String> musclesGroupFilters) {
        final ArrayList<String> localizedMuscleFilters = new ArrayList<>();
        // Null input gives an empty list rather than null.
        if (musclesGroupFilters == null) return localizedMuscleFilters;

        for (String muscleGroupKey : musclesGroupFilters) {
            String localizedMuscleFilter = muscleGroupKey;
            // Matching ignores case through toLowerCase, so "Chest" and "CHEST" both map to the
            // chest resource; the biceps and triceps cases are spelled with an accented í. A null
            // element throws on toLowerCase.
            switch (muscleGroupKey.toLowerCase()) {
                case "chest":
                    localizedMuscleFilter = context.getString(R.string.workout_filter_chest);
                    break;
                case "abs":
                    localizedMuscleFilter = context.getString(R.string.workout_filter_abs);
                    break;
                case "shoulders":
                    localizedMuscleFilter = context.getString(R.string.workout_filter_shoulders);
                    break;
                case "back":
                    localizedMuscleFilter = context.getString(R.string.workout_filter_back);
                    break;
                case "b\u00edceps":
                    localizedMuscleFilter = context.getString(R.string.workout_filter_biceps);
                    break;
                case "tr\u00edceps":
                    localizedMuscleFilter = context.getString(R.string.workout_filter_triceps);
                    break;
                case "legs":
                    localizedMuscleFilter = context.getString(R.string.workout_filter_legs);
                    break;
            }
            // Every key adds exactly one entry, translated or not.
            localizedMuscleFilters.add(localizedMuscleFilter);
        }

        return localizedMuscleFilters;
    }

    /**
     * Example: "chest,Legs,core" splits into three keys, localizes the first two, keeps "core" as
     * it is, and joins all three into one comma-separated string. Pieces are not trimmed, so
     * "chest, legs" leaves " legs" untranslated.
     */
    public static String getLocalizedMuscleFiltersFrom(Context context, String commaSeparatedMuscleGroups) {
        // A null argument throws NullPointerException from split.
        final String[] split = commaSeparatedMuscleGroups.split(",");
        final ArrayList<String> musclesGroupFilters = new ArrayList<>();
        for (int i = 0; i < split.length; i++)
            musclesGroupFilters.add(split[i]);

        ArrayList<String> localizedFilters = getLocalizedMuscleFilters(context, musclesGroupFilters);

        final int localizedFiltersSize = localizedFilters.size();
        int i = 0;
        String localizedFiltersInCsv = "";
        for (String localizedFilter : localizedFilters) {
            localizedFiltersInCsv += localizedFilter;
            // The comma goes after every item except the last, so three items give two separators.
            if (i < localizedFiltersSize - 1) localizedFiltersInCsv += ",";
            i++;
        }

        return localizedFiltersInCsv;
    }

    /**
     * Works like getLocalizedMuscleFilters for the other-filter keys: null input gives an empty
     * list, keys are matched in lowercase, and unknown keys are kept as given.
     */
    public static ArrayList<String> getLocalizedOtherFilters(Context context, ArrayList<String> availableOthersFilterKeys) {

        final ArrayList<String> localizedAvailableOtherFilters = new ArrayList<>();
        if (availableOthersFilterKeys == null) return localizedAvailableOtherFilters;

        for (String otherFilterKey : availableOthersFilterKeys) {
            String localizedOtherFiltersValue = otherFilterKey;
            // The cases include the trailing " +" with a single space, so "Box+" stays
            // untranslated.
            switch (otherFilterKey.toLowerCase()) {
                case "rope jump":
                    localizedOtherFiltersValue = context.getString(R.string.rope_jump);
                    break;
                case "box +":
                    localizedOtherFiltersValue = context.getString(R.string.box_plus);
                    break;
                case "bars +":
                    localizedOtherFiltersValue = context.getString(R.string.bars_plus);
                    break;
                case "burpees +":
                    localizedOtherFiltersValue = context.getString(R.string.burpees_plus);
                    break;
                case "space +":
                    localizedOtherFiltersValue = context.getString(R.string.space_plus);
                    break;
                case "run":
                    localizedOtherFiltersValue = context.getString(R.string.run);
                    break;
                case "ocr":
                    localizedOtherFiltersValue = context.getString(R.string.ocr);
                    break;
                case "advanced skills":
                    localizedOtherFiltersValue = context.getString(R.string.advanced_skills);
                    break;
                case "dips +":
                    localizedOtherFiltersValue = context.getString(R.string.dips_plus);
                    break;
                case "holds +":
                    localizedOtherFiltersValue = context.getString(R.string.holds_plus);
                    break;
            }
            localizedAvailableOtherFilters.add(localizedOtherFiltersValue);
        }

        return localizedAvailableOtherFilters;
    }


    /**
     * Same split, localize and join steps as getLocalizedMuscleFiltersFrom, using the other-filter
     * translations; "run,ocr" yields the two localized names joined by one comma.
     */
    public static String getLocalizedOtherFiltersFrom(Context context, String commaSeparatedOtherFilters) {
        final String[] split = commaSeparatedOtherFilters.split(",");
        final ArrayList<String> otherFilters = new ArrayList<>();
        for (int i = 0; i < split.length; i++)
            otherFilters.add(split[i]);

        final ArrayList<String> localizedOtherFilters = AvailableFiltersMapper.getLocalizedOtherFilters(context, otherFilters);

        final int localizedFiltersSize = localizedOtherFilters.size();
        int i = 0;
        String localizedFiltersInCsv = "";
        for (String localizedFilter : localizedOtherFilters) {
            localizedFiltersInCsv += localizedFilter;
            if (i < localizedFiltersSize - 1) localizedFiltersInCsv += ",";
            i++;
        }

        return localizedFiltersInCsv;
    }

}
