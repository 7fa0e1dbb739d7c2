/*
 * Defines what the crosstraining config presenter can tell its screen: the exercise list,
 * distance, loading state, personal best, points and title.
 */
package com.allalio.goliazapp.activities.crosstraining.config.view;

import com.allalio.goliazapp.activities.workout.models.WorkoutExo;

import java.util.ArrayList;

public interface CrosstrainingConfigView {

    void notifyExosChanged(ArrayList<WorkoutExo> exos);

    void setDistance(String distance);

    void setLoading(boolean isLoading);

    void setPb(boolean hasPb, String pbTime);

    void setPoints(int points);

    void setTitle(String title);
}
