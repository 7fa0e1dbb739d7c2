/*
 * Builds a playable workout from a strength exercise and its per-set targets, with a rest entry
 * between consecutive sets. generateWorkoutFrom resolves a base exercise through getExo and builds
 * one rest entry through getRestExo. It then emits set, rest, set and so on, so n sets yield 2n -
 * 1 entries with no trailing rest. Both lookups read ExoManager from DataManager and fall back to
 * the strength exercise's own data when nothing matches.
 */
package com.allalio.goliazapp.activities.strength.strengthconfig.helpers;

import android.content.Context;

import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.model.ActivityMedia;
import com.allalio.goliazapp.activities.strength.model.StrengthExo;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.config.AllalioConfig;

import java.util.ArrayList;

public class StrengthWorkoutFactory {

    private final Context mContext;

    public StrengthWorkoutFactory(Context context) {
        mContext = context;
    }

    /**
     * Rest media comes from the first exercise in category 5 when that category has any exercises;
     * otherwise the rest exercise has no media. It reuses the strength exercise's id and points,
     * and its duration comes from REST_DURATION.
     */
    private static WorkoutExo getRestExo(StrengthExo exo) {

        Exercise restExo;
        ActivityMedia restExoMedia = null;
        ExoManager exoManager = DataManager.getManager(ExoManager.class);
        ArrayList<Exercise> exos = exoManager.getExosByCategory(5);

        if (exos.size() > 0) {
            restExoMedia = exos.get(0).getActivity_media();
        }

        if (restExoMedia != null) {
            restExo = new Exercise((int) exo.getId(), "Rest", 5, 4, restExoMedia, exo.getMetadata().getPoints());
        } else {
            restExo = new Exercise((int) exo.getId(), "Rest", 5, 4, exo.getMetadata().getPoints());
        }

        return new WorkoutExo(
                restExo, 0,
                0, AllalioConfig.Companion.getREST_DURATION(),
                0,
                false);
    }

    public Workout generateWorkoutFrom(StrengthExo exo, int[] reps) {
        int lapSize = reps.length;
        // reps must hold at least one entry. With none, lastLap is -1 and the list capacity below
        // is negative, which ArrayList rejects.
        int lastLap = lapSize - 1;
        // Type 1 exercises get exercise type 1 and all others 3.
        int exoType =
                exo.getType() == StrengthExo.TYPE_REPS ?
                        Exercise.TYPE_EXO_REPS :
                        Exercise.TYPE_EXO_TIME;

        Exercise genericExo = getExo(exo, exoType);
        WorkoutExo restExo = getRestExo(exo);
        // The capacity covers every set plus one rest between each pair, e.g. 7 sets need 13
        // entries.
        ArrayList<WorkoutExo> workoutExos = new ArrayList<>(reps.length + lastLap);
        Exercise workoutExercise;

        for (int i = 0; i < lapSize; i++) {
            // Each set gets its own copy of the base exercise with the metadata pace, while the
            // same rest WorkoutExo instance goes between every pair.
            workoutExercise = new Exercise(genericExo, exo.getMetadata().getPace());
            workoutExercise.setExo_category(Exercise.CATEGORY_STRENGTH);
            workoutExos.add(new WorkoutExo(workoutExercise, reps[i], (int) workoutExercise.getObjectiveTime()));

            if (i < lastLap) {
                workoutExos.add(restExo);
            }
        }

        return new Workout(exo.getName(), workoutExos);
    }

    /**
     * The lookup runs when the exercise stored under the strength exercise's id has a different
     * base name. In that case it takes id, name and media from the first stored exercise whose
     * base name matches. If nothing is stored under that id, the names already agree, or nothing
     * matches, it uses the strength exercise's own id, name and media. Both paths use CATEGORY_EXO
     * and the given type.
     */
    protected Exercise getExo(StrengthExo exo, int exoType) {
        ExoManager exoManager = DataManager.getManager(ExoManager.class);
        Exercise genericExercise;
        Exercise valueExo = exoManager.getValue(exo.getId());

        if (valueExo != null && !valueExo.getBaseName().equals(exo.getName())) {
            for (Exercise e : exoManager.getValues()) {
                if (e.getBaseName().equals(exo.getName())) {
                    genericExercise = new Exercise(
                            (int) e.getId(), e.getBaseName(),
                            Exercise.CATEGORY_EXO,
                            exoType,
                            e.getActivity_media());
                    return genericExercise;
                }
            }
        }
            genericExercise = new Exercise(
                    (int) exo.getId(), exo.getName(),
                    Exercise.CATEGORY_EXO,
                    exoType,
                    exo.getActivityMedia());

        return genericExercise;
    }
}
