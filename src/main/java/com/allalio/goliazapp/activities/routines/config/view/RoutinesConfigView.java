/*
 * Callbacks the presenter uses to fill the routine config screen: time, points, titles, the
 * exercise list, and a loading flag that switches between spinner and content.
 */
package com.allalio.goliazapp.activities.routines.config.view;

import com.allalio.goliazapp.activities.workout.models.Workout;
import com.allalio.goliazapp.activities.workout.models.WorkoutExo;

import java.util.ArrayList;

public interface RoutinesConfigView {
    void setWorkoutTime(int time);

    void setPoints(int points);

    void initToolbarTitle(String title);

    void setWorkoutList(ArrayList<WorkoutExo> list, Workout wod);

    void initWorkoutTitle(int type);

    void setLoading(boolean isLoading);
}
