/*
 * Turns a map of rounds to their exercises into layout numbers and per-cell facts for a segmented
 * progress bar. Each exercise gets a flat index by walking the map's entries, and then each
 * entry's list, in iteration order. FlowIndicator walks the same map in the same way, so its cell
 * indices match the ones used here.
 */
package com.allalio.goliazapp.activities.workout.activity.view.indicator.helper;

import com.allalio.goliazapp.activities.workout.models.WorkoutExo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FlowIndicatorHelper {

    HashMap<Integer, ArrayList<WorkoutExo>> itemsHashMap;
    private final boolean isStrength;

    public FlowIndicatorHelper(HashMap<Integer, ArrayList<WorkoutExo>> itemsHashMap,
                               boolean isStrength, boolean hasRounds) {
        this.itemsHashMap = itemsHashMap;
        this.isStrength = isStrength;
    }

    public HashMap<Integer, ArrayList<WorkoutExo>> getItemsHashMap() {
        return itemsHashMap;
    }

    /**
     * There is one gap between each pair of neighbouring rounds, so 3 rounds give 2 gaps, while a
     * single round or an empty map gives 0.
     */
    public int getNumberOfSpaces() {
        return (getTotalRounds() > 1) ? (getTotalRounds() - 1) : 0;
    }

    public int getRoundItemHeight(int parentHeight, double percentage) {
        return (int) (parentHeight * percentage);
    }

    /**
     * Splits the width left after the gaps evenly across all exercises. For example, width 300,
     * space 15 and 3 rounds leave 270, which 9 exercises share at 30 each; a negative remainder
     * gives 0.
     */
    public int getRoundItemWidth(int parentWidth, int spaceWidth) {
        int screenWidth = parentWidth - getNumberOfSpaces() * spaceWidth;
        return (screenWidth > 0) ? screenWidth / getTotalExos() : 0;
    }

    public int getTotalExos() {
        int totalExos = 0;
        for (Map.Entry<Integer, ArrayList<WorkoutExo>> entry : itemsHashMap.entrySet()) {
            totalExos += entry.getValue().size();
        }
        return totalExos;
    }

    public int getTotalRounds() {
        return itemsHashMap.entrySet().size();
    }

    /**
     * True only for a strength workout when the exercise at this flat index is a rest; an index
     * past the end falls through to false.
     */
    public boolean isCurrentCrosstraingOrStrengthRest(int index) {
        boolean isStrengthRest = false;
        int flatIndex = 0;
        for (Map.Entry<Integer, ArrayList<WorkoutExo>> entry : itemsHashMap.entrySet()) {
            ArrayList<WorkoutExo> workoutExos = entry.getValue();
            for (WorkoutExo workoutExo : workoutExos) {
                if (index == flatIndex) {
                    isStrengthRest = isStrength && workoutExo.getExo().isRest();
                    return isStrengthRest;
                }
                flatIndex++;
            }
        }

        return isStrengthRest;
    }

    public boolean isFirstExo(int index) {
        return index == 0;
    }

    /**
     * Also true for any index beyond the last exercise, whereas isLastIndex needs the index to
     * reach the full exercise count.
     */
    public boolean isLastExo(int index) {
        return index >= getTotalExos() - 1;
    }

    public boolean isLastIndex(int index) {
        return index >= getTotalExos();
    }

}
