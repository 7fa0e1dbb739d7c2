/*
 * Static helpers that total distances and points for workouts. Distance totals add each exercise's
 * distance and pass over rest entries. Point totals add per-exercise points, letting a replacement
 * exercise take the place of the one it replaces, and round the sum up with roundTotalPoints. The
 * methods that take a Wod fall back to the wod's own points while the shared exercise manager is
 * not loaded. buildWorkoutWithReplacements uses the same replacement lookup to build a new workout
 * instead of a number.
 */
package com.allalio.goliazapp.activities.workout.helpers;

import android.content.Context;

import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.model.UserExercise;
import com.allalio.goliazapp.activities.workout.config.models.ConfigWorkoutItem;
import com.allalio.goliazapp.activities.workout.data.cache.ReplacingExosCache;
import com.allalio.goliazapp.activities.workout.mappers.WorkoutMapper;
import com.allalio.goliazapp.activities.workout.models.ExoToReplace;
import com.allalio.goliazapp.activities.workout.models.Wod;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.shared.utils.Utilities;

import java.util.ArrayList;

public class WorkoutHelper
{
    /**
     * Same sum as getTotalDistanceInteger, formatted by Utilities and returned as a string.
     */
    public static String getTotalDistanceString(ArrayList<WorkoutExo> exos)
    {
        int total = 0;
        for(WorkoutExo exo:exos)
        {
            if (exo.isRest())
                continue;

            total += exo.getDistance();
        }
        return String.valueOf(Utilities.metersToCrosstrainingFormat(total));
    }

    public static int getTotalDistanceInteger(ArrayList<WorkoutExo> exos)
    {
        int total = 0;
        for(WorkoutExo exo:exos)
        {
            if (exo.isRest())
                continue;

            total += exo.getDistance();
        }
        return total;
    }

    /**
     * Reads stored totals instead of summing exercises. It returns the wod's points before the
     * exercise manager loads and 0 for an excluded wod. Otherwise it returns custom_total_points
     * when custom_wod is 1, and total_points for any other value.
     */
    public static int getPointsFromCurrentWorkout(Wod workout)
    {
        ExoManager exoManager = DataManager.getManager(ExoManager.class);
        if (!exoManager.isLoaded())
        {
            return workout.getPoints();
        }
        else
        {
            if (workout.isExcluded())
                return 0;

            boolean customWod = workout.custom_wod == 1;
            if (customWod)
            {
                return workout.custom_total_points;
            }
            else
            {
                return workout.total_points;
            }
        }
    }

    public static int calculatePointsFromCurrentWorkout(Wod workout, ArrayList<ExoToReplace> exosToReplace)
    {
        ExoManager exoManager = DataManager.getManager(ExoManager.class);
        if (!exoManager.isLoaded())
            return workout.getPoints();

        if (workout.isExcluded())
            return 0;

        boolean isCrosstraining = workout.isCrosstraining();
        ArrayList<WorkoutExo> workoutExos = WorkoutMapper.exosFromWod(workout, exoManager.getData());
        double totalPoints = 0;
        // Each mapped exercise starts with its own points. A replacement whose mainId matches and
        // whose replacing exercise is found overrides them. When several replacements match, the
        // last one in the list wins.
        for(WorkoutExo workoutExo:workoutExos)
        {
            double pointsFromExercise = workoutExo.getPointsDouble(isCrosstraining);
            for(ExoToReplace exoToReplace:exosToReplace)
            {
                if (exoToReplace.getMainId() == workoutExo.getId())
                {
                    UserExercise replacingExo = exoManager.getValue(exoToReplace.getReplacingId());
                    // An unknown replacing id keeps the points chosen so far.
                    if (replacingExo == null)
                        continue;

                    pointsFromExercise = replacingExo.getPointsDouble(isCrosstraining);
                }
            }
            totalPoints += pointsFromExercise;
        }

        return roundTotalPoints(totalPoints);
    }

    public static String calculatePointsFromConfigItems(ArrayList<ConfigWorkoutItem> configWorkoutItems, boolean crosstraining)
    {
        int points = 0;
        if (configWorkoutItems != null)
        {
            double totalPoints = 0;
            for (ConfigWorkoutItem configWorkoutItem : configWorkoutItems)
            {
                WorkoutExo workoutExo;

                // A replacement counts even when the item is excluded; exclusion only drops items
                // that have no replacement.
                if (configWorkoutItem.hasReplacement())
                {
                    workoutExo = configWorkoutItem.getReplacement();
                }
                else
                {
                    if (configWorkoutItem.isExcluded())
                        continue;
                    workoutExo = configWorkoutItem.getExo();
                }

                if (workoutExo != null)
                {
                    totalPoints += workoutExo.getExoPointsDouble(crosstraining);
                }
            }

            points = roundTotalPoints(totalPoints);
        }

        // A null item list yields "0".
        return "" + points;
    }

    public static int calculatePointsFromWorkout(Workout workout, boolean crosstraining)
    {
        int points = 0;
        // A workout with no exercise list scores 0, and null entries inside the list are skipped.
        if (workout.exos != null)
        {
            double totalPoints = 0;
            for (WorkoutExo woExo : workout.exos)
            {
                if (woExo == null)
                    continue;

                totalPoints += woExo.getPointsDouble(crosstraining);
            }

            points = roundTotalPoints(totalPoints);
        }

        return points;
    }

    // Rounds up to the next multiple of ten.
    private static int roundTotalPoints(double totalPoints)
    {
        // Example: 123.4 / 10 = 12.34, ceil gives 13, times 10 gives 130. A value of 120 stays
        // 120, and 0 stays 0.
        return (int) Math.ceil(totalPoints / 10) * 10;
    }

    public static Workout buildWorkoutWithReplacements(Context context, Workout workout)
    {
        ReplacingExosCache replacingExosCache = new ReplacingExosCache(context);
        ArrayList<ExoToReplace> replacements = replacingExosCache.getExosToReplace();
        ArrayList<WorkoutExo> exos = new ArrayList<>();
        ExoManager exoManager = DataManager.getManager(ExoManager.class);

        // Every exercise is rebuilt from the exercise manager, so the output has one entry per
        // input entry, in the same order.
        for (WorkoutExo exo : workout.exos)
        {
            WorkoutExo newExo = null;
            for (ExoToReplace exoToReplace : replacements)
            {
                // Only positive replacing ids count. With several matches for one exercise, the
                // last one in the cache wins. Its new entry keeps the original value and is
                // flagged as replaced.
                if (exoToReplace.mainId == exo.getId() && exoToReplace.replacingId > 0)
                {
                    UserExercise replacingExo = exoManager.getValue(exoToReplace.replacingId);
                    newExo = new WorkoutExo(replacingExo);
                    newExo.value = exo.value;
                    newExo.replaced = true;
                }
            }

            if (newExo == null)
            {
                UserExercise Exo = exoManager.getValue(exo.getId());
                newExo = new WorkoutExo(Exo);
                newExo.value = exo.value;
            }

            exos.add(newExo);
        }

        // The name is carried over, and the input workout's exercise list is left as it was.
        return new Workout(workout.name, exos);
    }
}
