/*
 * Lists the updates the workout configuration screen accepts. ConfigWorkoutActivity implements
 * this interface and passes itself to its presenter, so the presenter can change the list, mode
 * bars, goal, points, personal best, loading state and video progress without holding views.
 */
package com.allalio.goliazapp.activities.workout.config.view;

import com.allalio.goliazapp.activities.workout.config.models.ConfigWorkoutItem;

import java.util.ArrayList;

public interface ConfigWorkoutView {

    void initAdapter(ArrayList<ConfigWorkoutItem> configWorkouts);

    void initModes(boolean isEnabled);

    void initMoons(int stringId);

    void notifyDataSet(ArrayList<ConfigWorkoutItem> workouts);

    void notifyExcludedState(boolean hasReplacedExos);

    void setLoading(boolean isLoading);

    void startLoadingVideo(int progress, int animDuration);

    void stopLoadingVideo();

    void updateGoal(String text);

    void updateIsCustomWod(boolean isCustomWod);

    void updatePb(boolean isCustom, boolean isModeTime, String pb, boolean isPerformed);

    void updatePoints(String text);

    void updateToolbarTitle(String workoutTitle);

    void updateUiMode(boolean isModeTime, boolean isVisible, boolean isPaceVisible, boolean isTimeVisible, boolean isCustom);

    void updateVideoProgress(int progress);

}
