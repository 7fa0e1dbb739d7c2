/*
 * Persists the available workout filter options through SPM as three separate JSON strings: a
 * ranks map, a muscle groups list and an others list. Reading passes the three stored strings,
 * which are null if never saved, to AvailableFiltersMapper, which builds the AvailableWodFilters
 * again. The argument order to the mapper is ranks, others, muscles.
 */
package com.allalio.goliazapp.activities.workout.data.cache;

import android.content.Context;

import com.allalio.goliazapp.activities.workout.mappers.AvailableFiltersMapper;
import com.allalio.goliazapp.activities.workout.models.AvailableWodFilters;
import com.allalio.goliazapp.activities.workout.models.RankInfo;
import com.allalio.goliazapp.base.SPM;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

public class AvailableWodsFilterCache {

    private static final String SP_AVAILABLE_RANKS = "SP_AVAILABLE_RANKS";
    private static final String SP_AVAILABLE_MUSCLES = "SP_AVAILABLE_MUSCLES";
    private static final String SP_AVAILABLE_OTHERS = "SP_AVAILABLE_OTHERS";

    Context context;

    public AvailableWodsFilterCache(Context context) {
        this.context = context;
    }

    public AvailableWodFilters getAvailableWodFilters() {

        // A null default lets the mapper tell never-saved keys apart from stored JSON.
        String availableRanksStr = SPM.getStringValue(context, SP_AVAILABLE_RANKS, null);
        String availableOthersStr = SPM.getStringValue(context, SP_AVAILABLE_OTHERS, null);
        String availableMusclesStr = SPM.getStringValue(context, SP_AVAILABLE_MUSCLES, null);

        return AvailableFiltersMapper.getAvailableWodFilters(context, availableRanksStr, availableOthersStr, availableMusclesStr);
    }

    public void saveAvailableWods(AvailableWodFilters availableWodFilters) {

        new Gson().toJson(availableWodFilters);

        Gson gson = new Gson();

        Map<Integer, RankInfo> ranksInfo = availableWodFilters.getRanks();
        ArrayList<String> musclesGroups = availableWodFilters.getMuscleGroupsFilters();
        ArrayList<String> others = availableWodFilters.getOthersFilters();

        // Gson writes the Integer map keys as JSON object keys, which are strings, so the mapper
        // must read them back as such.
        String ranksInfoJson = gson.toJson(ranksInfo);
        String musclesGroupsJson = gson.toJson(musclesGroups);
        String othersJson = gson.toJson(others);

        // Each part goes under its own key, so every part is written even when another part is an
        // empty list.
        SPM.setStringValue(context, SP_AVAILABLE_RANKS, ranksInfoJson);
        SPM.setStringValue(context, SP_AVAILABLE_MUSCLES, musclesGroupsJson);
        SPM.setStringValue(context, SP_AVAILABLE_OTHERS, othersJson);
    }
}
