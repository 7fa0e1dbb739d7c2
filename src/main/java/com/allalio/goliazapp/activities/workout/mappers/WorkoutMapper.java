/*
 * Builds a workout's ordered exercise list from its encoded exos string by matching each entry's
 * id against the available exercises. Entries are separated by pipes, and their integer fields by
 * semicolons. Matched entries become WorkoutExo objects, are counted into the workout's size and
 * are sorted by their order.
 */
package com.allalio.goliazapp.activities.workout.mappers;

import androidx.collection.LongSparseArray;

import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class WorkoutMapper {


    public static ArrayList<WorkoutExo> exosFromWod(Workout workout, LongSparseArray<? extends Exercise> availableExos) {

        // Returns null for a null workout or an empty exos string.
        if (workout == null || workout.getExos().isEmpty()) return null;

        final String[] session_exos = workout.getExos().split("\\|");

        final ArrayList<WorkoutExo> workoutExos = new ArrayList<>(session_exos.length);

        ArrayList<Exercise> exos = mapSparseArrayToList(availableExos);

        for (String session : session_exos) {
            final String[] exo_info = session.split(";");

            // Example: "5;2;3;10" gives id 5, exo_ci 2, 3 sets, 10 reps, time 0 and no weight, and
            // a sixth field of 1 sets weight. Single-field entries are skipped, while entries with
            // two or three fields throw ArrayIndexOutOfBoundsException.
            if (exo_info.length == 1) continue;

            final int exo_id = Integer.parseInt(exo_info[0]);
            final int exo_ci = Integer.parseInt(exo_info[1]);

            final int exo_sets = Integer.parseInt(exo_info[2]);
            final int exo_reps = Integer.parseInt(exo_info[3]);
            final int exo_time = exo_info.length > 4 ? Integer.parseInt(exo_info[4]) : 0;
            final boolean exo_weight = exo_info.length > 5 && Integer.parseInt(exo_info[5]) == 1;

            final Exercise exo = getExoById(exo_id, exos);
            // Ids absent from availableExos are dropped and not counted in the workout size.
            if (exo == null) {
                continue;
            }
            // This writes the reps onto the Exercise object held by availableExos itself, since
            // the list holds the same references.
            exo.setValue(exo_reps);
            final WorkoutExo workoutExo = new WorkoutExo(exo, exo_ci, exo_sets, exo_reps, exo_time, exo_weight);
            // Exercises that are not of the reps type are muted.
            workoutExo.setMute(exo.getTypeExo() != Exercise.TYPE_EXO_REPS);
            workoutExos.add(workoutExo);
        }
        workout.setWodSize(workoutExos.size());
        // sort the exos order
        Collections.sort(workoutExos, getComparator());

        return workoutExos;
    }

    private static Comparator getComparator() {
        return (Comparator<WorkoutExo>) (wd1, wd2) -> wd1.getOrder() - wd2.getOrder();
    }


    private static Exercise getExoById(int id, ArrayList<Exercise> exos) {
        for (Exercise exo : exos)
            if (exo.getId() == id) return exo;

        return null;
    }

    private static ArrayList<Exercise> mapSparseArrayToList(LongSparseArray<? extends Exercise> sparseArray) {
        if (sparseArray == null) return null;
        ArrayList<Exercise> exercises = new ArrayList<>(sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++)
            exercises.add(sparseArray.valueAt(i));
        return exercises;
    }

}
