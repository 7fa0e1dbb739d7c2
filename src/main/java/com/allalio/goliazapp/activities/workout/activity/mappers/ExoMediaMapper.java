/*
 * Builds one media entry per exercise of a workout, pairing the exercise's id with its activity
 * media, in the workout's exercise order.
 */
package com.allalio.goliazapp.activities.workout.activity.mappers;

import com.allalio.goliazapp.activities.model.ActivityMedia;
import com.allalio.goliazapp.activities.workout.activity.model.ExoMedia;
import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;

import java.util.ArrayList;

public class ExoMediaMapper {
    public static ArrayList<ExoMedia> mapExoMediaFromWorkout(Workout workout) {
        ArrayList<ExoMedia> result = new ArrayList<>();
        // An exercise that appears twice in the workout gives two entries; a workout with no
        // exercises gives an empty list.
        for(WorkoutExo workoutExo : workout.getWorkoutExos()) {
            ActivityMedia activityMedia = workoutExo.getExo().getActivity_media();
            result.add(new ExoMedia(workoutExo.getExo().getId(), activityMedia));
        }
        return result;
    }
}
