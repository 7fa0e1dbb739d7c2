/*
 * Declares the view operations the exercise screen exposes to its presenter: format label, looping
 * videos, pace mode, title and the result value.
 */
package com.allalio.goliazapp.activities.exercises.activity.view;

import com.allalio.goliazapp.activities.workout.activity.model.ExoMedia;

import java.util.ArrayList;

public interface ExerciseStartView {

    public void initFormat(boolean shouldDisplay, int timeFormat);

    public void initLoopPager(ArrayList<ExoMedia> medias);

    public void notifyLoopAdapter();

    public void setExoResult(int value);

    void setPace(boolean shouldDisplay, String mode);

    void setTitle(String name);
}
