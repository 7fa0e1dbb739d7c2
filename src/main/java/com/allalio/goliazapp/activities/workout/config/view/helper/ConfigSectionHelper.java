/*
 * Builds the flat row list for a workout config screen from a workout's exercises, sorted by
 * round. A header row (type 1) is emitted before the first exercise and again whenever the round
 * changes, and each exercise becomes a type 2 row. Each exercise row is checked against a
 * replacement list. A matching entry with replacing id 0 marks the row excluded; any other match
 * attaches a new WorkoutExo loaded from ExoManager that keeps the original value and round.
 */
package com.allalio.goliazapp.activities.workout.config.view.helper;

import android.content.Context;

import com.allalio.goliazapp.R;
import com.allalio.goliazapp.activities.exercises.data.ExoManager;
import com.allalio.goliazapp.activities.exercises.model.Exercise;
import com.allalio.goliazapp.activities.workout.config.models.ConfigWorkoutItem;
import com.allalio.goliazapp.activities.workout.models.ExoToReplace;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;
import com.allalio.goliazapp.base.DataManager;
import com.allalio.goliazapp.shared.utils.IntegerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

public class ConfigSectionHelper {

    Context context;

    public ConfigSectionHelper(Context context) {
        this.context = context;
    }

    private ConfigWorkoutItem getHeaderItem(WorkoutExo exo, int workoutRounds) {
        // A workout with one round or fewer gets the generic workout title; otherwise rounds=3 and
        // exo round 2 give the round string followed by " 2".
        String sectionTitle = (workoutRounds <= 1 ? context.getString(R.string.workout) : getSectionTitle(exo));
        return new ConfigWorkoutItem(1, sectionTitle, null, exo.getRound());
    }

    private ConfigWorkoutItem getItem(WorkoutExo exo) {
        return new ConfigWorkoutItem(2, getSectionTitle(exo), exo, exo.getRound());
    }

    private Comparator<? super WorkoutExo> getRoundComparator() {
        // Orders by ascending round; Collections.sort is stable, so exercises within one round
        // keep their original relative order.
        return (Comparator<WorkoutExo>) (o1, o2) -> IntegerUtils.compare(o1.getRound(), o2.getRound());
    }

    private String getSectionTitle(WorkoutExo exo) {
        return context.getString(R.string.round) + " " + exo.getRound();
    }

    private ConfigWorkoutItem getWithReplacements(ConfigWorkoutItem item, ArrayList<ExoToReplace> exosToReplace) {

        ExoManager exoManager = DataManager.getManager(ExoManager.class);

        for (ExoToReplace exoToReplace : exosToReplace) {


            // Every entry is checked in list order, so when several entries match the same
            // exercise id, a later replacement overwrites an earlier one.
            if (exoToReplace.getMainId() == item.getExo().getExo().getId()) {

                int replacingId = exoToReplace.getReplacingId();

                if (replacingId == 0) {
                    item.setExcluded(true);
                    continue;
                }

                Exercise exercise = exoManager.getValue(replacingId);

                WorkoutExo replacement = new WorkoutExo(exercise);

                // The original value is copied onto both the wrapper and its inner Exercise so the
                // replacement row shows the same amount as the exercise it stands in for.
                replacement.setValue(item.getExo().getExo().getValue());
                replacement.getExo().setValue(item.getExo().getExo().getValue());
                replacement.setRound(item.getRound());

                item.setReplacement(replacement);
            }
        }

        return item;
    }


    public LinkedList<ConfigWorkoutItem> getSectionWorkout(Workout workout, ArrayList<ExoToReplace> exosToReplace) {

        LinkedList<ConfigWorkoutItem> items = new LinkedList<>();

        // A null workout or one with no exercises yields an empty list, never null.
        if (workout == null || workout.getWorkoutExos().size() == 0) {
            return items;
        }

        int rounds = workout.getRounds();

        ArrayList<WorkoutExo> workoutExos = workout.getWorkoutExos();
        // The list returned by getWorkoutExos is sorted in place, which the header logic below
        // relies on so that each round's rows stay contiguous.
        Collections.sort(workoutExos, getRoundComparator());

        for (WorkoutExo exo : workoutExos) {

            /*
             * Add first round if empty
             */
            if (items.isEmpty()) {
                items.add(getHeaderItem(exo, rounds));
            }

            /*
             * Create exercise item with its replacements
             */
            ConfigWorkoutItem item = getItem(exo);
            item = getWithReplacements(item, exosToReplace);

            /*
             * Add round
             */
            if (items.get(items.size() - 1).getRound() != exo.getRound()) {
                // The last row's round is compared with the current one; rounds 1,1,2 give
                // header(1), row, row, header(2), row.
                items.add(getHeaderItem(exo, rounds));
            }

            /*
             * Add item
             */
            items.add(item);
        }

        return items;
    }
}
