/*
 * Static helpers that turn a strength level into seven per-set targets and score them. getRepsList
 * picks a rep split or a timed split by type. getRepsArray flattens that list for the workout
 * factory, and getPoints scores the same list, so callers pass both the list from one getRepsList
 * call.
 */
package com.allalio.goliazapp.activities.strength.strengthconfig.helpers;

import android.content.Context;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.strength.model.StrengthExo;
import com.allalio.goliazapp.shared.utils.ArrayListUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class StrengthHelper {

    /**
     * Levels run from 1 to 100 inclusive, matching the presenter's cap of 100 on stored levels.
     */
    public static ArrayList<Integer> generateLevelsList() {
        Integer[] levels = new Integer[100];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = i + 1;
        }
        return new ArrayList<>(Arrays.asList(levels));
    }

    public static String getDoneValue(int level, Context context) {
        return String.format(context.getString(R.string.level), level);
    }

    public static StrengthExo.Pb getPb(int pb) {
        return new StrengthExo.Pb(pb);
    }

    /**
     * Sums the list and rounds the product up, e.g. sets 5,5,4,4,4,3,3 (sum 28) at 0.5 per rep
     * give 14.
     */
    public static int getPoints(ArrayList<Integer> list, float perRep) {
        int sum = 0;
        for (Integer i : list) {
            sum = sum + i.intValue();
        }
        return (int) Math.ceil(sum * perRep);
    }

    public static int[] getRepsArray(ArrayList<Integer> list) {
        int[] reps = new int[list.size()];

        for (int i = 0; i < list.size(); i++) {
            reps[i] = list.get(i).intValue();
        }

        return reps;
    }

    private static ArrayList<Integer> getRepsForTypeReps(int level) {
        ArrayList<Integer> reps = new ArrayList<>(7);

        // Splits a total of 2.5 × (level + 1) over seven sets by fixed fractions: level 10 gives
        // 27.5, the first six sets are 5,5,4,4,4,3, and the seventh is round(2.5) = 3.
        double initValue = 2.5 * (level + 1);
        double r1 = Math.ceil(0.15f * initValue);
        long r2 = Math.round(initValue * 0.18);
        long r3 = Math.round(initValue * 0.16);

        long r4 = Math.round(initValue * 0.15);
        long r5 = Math.round(initValue * 0.16);

        long r6 = Math.round(initValue * 0.11);

        reps.add((int) r1);
        reps.add((int) r2);
        reps.add((int) r3);
        reps.add((int) r4);
        reps.add((int) r5);
        reps.add((int) r6);
        // The last set takes whatever remains of the total
        reps.add((int) Math.round(initValue - ArrayListUtils.sumOf(reps)));

        // At low levels the first six sets can exceed the total (level 1 gives six sets of 1
        // against 5.0), so the last set is raised to at least 1.
        if (reps.get(6) <= 0) {
            reps.set(6, 1);
        }

        // Keeps the last set no larger than the one before it.
        if (reps.get(6) > reps.get(5)) {
            Collections.swap(reps, 5, 6);
        }

        return reps;
    }

    /**
     * Timed sets start at level × 10, and the multiplier drops by one only after each of the first
     * five sets, so level 3 gives 30,27,24,21,18,15,15.
     */
    private static ArrayList<Integer> getRepsForTypeTime(int level) {
        ArrayList<Integer> times = new ArrayList<>(7);
        int time = 10;
        for (int i = 0; i < 7; i++) {
            times.add(level * time);
            if (i < 5) {
                time--;
            }
        }
        return times;
    }

    public static ArrayList<Integer> getRepsList(int type, int level) {
        if (type == 1) {
            return getRepsForTypeReps(level);
        } else {
            return getRepsForTypeTime(level);
        }
    }
}
